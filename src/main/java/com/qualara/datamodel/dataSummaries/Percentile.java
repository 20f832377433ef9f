/*
 * Percentile holds one percentile entry: a rank and a score, both required, plus optional lower
 * and upper values, all as Double. write serialises the entry as a single Percentile element whose
 * values are attributes, and read fills the fields back from the attributes of the reader's
 * current start element. Both directions call validate, so a missing rank or score fails on output
 * as well as input. The nested Builder fills a private instance and hands out copies of it.
 */
package com.qualara.datamodel.dataSummaries;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class Percentile implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
	/**
	 * validate requires rank and score to be non-null; lower and upper may stay null.
	 */
	protected Double rank;
	protected Double score;
	protected Double lower;
	protected Double upper;

	public Percentile() {

	}

	/**
	 * A null argument leaves every field null. Otherwise the four Double references are copied
	 * across.
	 */
	public Percentile(Percentile p) {
		if (p != null) {
			this.rank = p.rank;
			this.score = p.score;
			this.lower = p.lower;
			this.upper = p.upper;
		}
	}

	public Double getRank() {
		return rank;
	}

	public Double getScore() {
		return score;
	}

	public Double getLower() {
		return lower;
	}

	public Double getUpper() {
		return upper;
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			validate();
			xmlwriter.writeStartElement(Percentile.class.getSimpleName());
			// Double.toString would fail on a null rank or score; the earlier validate call has
			// already rejected that case.
			xmlwriter.writeAttribute("rank", Double.toString(rank));
			xmlwriter.writeAttribute("score",Double.toString(score));
			XmlUtils.writeIfNotNull(xmlwriter, "lower", lower);
			XmlUtils.writeIfNotNull(xmlwriter, "upper", upper);
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			// The catch also catches the DataModelException thrown by validate, so a missing rank
			// or score reaches the caller wrapped under AEQJL0002E.
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[]{Percentile.class.getSimpleName()}), e);
		}	

	}

	@Override
	public void read(XMLStreamReader reader) {
		// Matching is case-insensitive, so "percentile" is also accepted. On any other event
		// nothing is read and the earlier field values stay. The reader is never advanced here;
		// the caller owns its position.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase(Percentile.class.getSimpleName())) {
			String _rank = reader.getAttributeValue(null, "rank");
			String _score = reader.getAttributeValue(null, "score");
			String _lower = reader.getAttributeValue(null, "lower");
			String _upper = reader.getAttributeValue(null, "upper");
			this.rank = XmlUtils.valueOrNull(_rank, Double.class);
			this.score = XmlUtils.valueOrNull(_score, Double.class);
			this.lower = XmlUtils.valueOrNull(_lower, Double.class);
			this.upper = XmlUtils.valueOrNull(_upper, Double.class);
			// A failure here is thrown unwrapped. The fields have already been overwritten with
			// whatever was parsed.
			validate();

		}
	}

	/**
	 * rank is checked first. If both rank and score are null, the message names "rank".
	 */
	protected void validate() {
		if (rank == null) {

			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[]{Percentile.class.getSimpleName(), "rank"}));
		}  else if (score == null) {

			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[]{Percentile.class.getSimpleName(), "score"}));
		}
	}

	@Override
	public String toString() {
		return "Percentile [rank=" + rank + ", score=" + score + ", lower=" + lower + ", upper=" + upper + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((lower == null) ? 0 : lower.hashCode());
		result = prime * result + ((rank == null) ? 0 : rank.hashCode());
		result = prime * result + ((score == null) ? 0 : score.hashCode());
		result = prime * result + ((upper == null) ? 0 : upper.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This uses instanceof, so an instance of a subclass can compare equal to a plain
		// Percentile with the same four values.
		if (!(obj instanceof Percentile))
			return false;
		Percentile other = (Percentile) obj;
		// Double.equals treats NaN as equal to NaN but 0.0 as different from -0.0. hashCode uses
		// Double.hashCode, so the two methods stay consistent.
		if (lower == null) {
			if (other.lower != null)
				return false;
		} else if (!lower.equals(other.lower))
			return false;
		if (rank == null) {
			if (other.rank != null)
				return false;
		} else if (!rank.equals(other.rank))
			return false;
		if (score == null) {
			if (other.score != null)
				return false;
		} else if (!score.equals(other.score))
			return false;
		if (upper == null) {
			if (other.upper != null)
				return false;
		} else if (!upper.equals(other.upper))
			return false;
		return true;
	}


	public static class Builder {
		/**
		 * No validation happens while building, so a Percentile built without a rank or score is
		 * only rejected when written.
		 */
		private Percentile f = new Percentile();

		public Builder setRank(Double rank) {
			f.rank = rank;
			return this;
		}

		public Builder setScore(Double score) {
			f.score = score;
			return this;
		}

		public Builder setLower(Double lower) {
			f.lower = lower;
			return this;
		}

		public Builder setUpper(Double upper) {
			f.upper = upper;
			return this;
		}

		public Percentile build() {
			// Returns a copy, so later setter calls on the same Builder do not change Percentile
			// objects that were already built.
			return new Percentile(f);
		}
	}
}
