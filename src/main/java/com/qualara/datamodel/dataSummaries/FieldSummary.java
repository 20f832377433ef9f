/*
 * Holds one field's counts (valid, missing, invalid, each with an unweighted twin), three flags, a
 * list of Statistic entries and at most one continuous or discrete extension, and moves them to
 * and from a FieldSummary XML element through StAX. write puts the scalars on that element as
 * attributes and the statistics and extension inside it as nested elements. read expects the
 * reader on that start element and fills the fields only after the child elements have been
 * parsed. Copies made by the copy constructor and Builder.build share the list and extension
 * objects with their source.
 */
package com.qualara.datamodel.dataSummaries;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class FieldSummary implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	protected Boolean current;
	protected Boolean includeUMissing;
	protected Boolean includeNotValid;
	protected String fieldName;
	protected Integer validCount;
	protected Integer unweightedValid;
	protected Integer missingCount;
	protected Integer unweightedMissing;
	protected Integer invalidCount;
	protected Integer unweightedInvalid;
	protected List<Statistic> statistics;
	protected ContinuousStat continuousStatisticsExt;
	protected DiscreteStat discreteStatisticsExt;
	
	{
		// Starts every instance with an empty immutable list, so a default-constructed summary, or
		// one copied from null, reports zero statistics; Builder.setStatistics can still store
		// null, which is why the accessors check for it.
		statistics = Collections.emptyList();
	}
	public FieldSummary() {
		
	}

	/**
	 * Shallow copy: the statistics list and both extension objects are shared, not cloned, so a
	 * change made to the list through one object shows in the other. A null argument leaves all
	 * fields at their defaults.
	 */
	public FieldSummary(FieldSummary f) {
		if (f != null) {
			this.current = f.current;
			this.includeUMissing = f.includeUMissing;
			this.includeNotValid = f.includeNotValid;
			this.fieldName = f.fieldName;
			this.validCount = f.validCount;
			this.unweightedValid = f.unweightedValid;
			this.missingCount = f.missingCount;
			this.unweightedMissing = f.unweightedMissing;
			this.invalidCount = f.invalidCount;
			this.unweightedInvalid = f.unweightedInvalid;
			this.statistics = f.statistics;
			this.continuousStatisticsExt = f.continuousStatisticsExt;
			this.discreteStatisticsExt = f.discreteStatisticsExt;
		}
	}

	public int getNumberOfStatistics() {
		return (statistics == null) ? 0 : statistics.size();
	}
	
	/**
	 * Returns a read-only view rather than the list itself; the view still follows later changes
	 * to the underlying list, and a null list becomes an empty iterable.
	 */
	public Iterable<Statistic> getStatistics() {
		Iterable<Statistic> toReturn = Collections.emptyList();
		if (statistics != null)
			toReturn = Collections.unmodifiableCollection(statistics);
		return toReturn;
	}
	
	public Boolean getCurrent() {
		return current;
	}

	public Boolean getIncludeUMissing() {
		return includeUMissing;
	}

	public Boolean getIncludeNotValid() {
		return includeNotValid;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Integer getValidCount() {
		return validCount;
	}

	public Integer getUnweightedValid() {
		return unweightedValid;
	}

	public Integer getMissingCount() {
		return missingCount;
	}

	public Integer getUnweightedMissing() {
		return unweightedMissing;
	}

	public Integer getInvalidCount() {
		return invalidCount;
	}

	public Integer getUnweightedInvalid() {
		return unweightedInvalid;
	}

	public ContinuousStat getContinuousStatisticsExt() {
		return continuousStatisticsExt;
	}

	public DiscreteStat getDiscreteStatisticsExt() {
		return discreteStatisticsExt;
	}
	
	@Override
	public void write(XMLStreamWriter xmlwriter) {
		// StAX accepts attributes only right after the start element and before any child content,
		// so every scalar attribute is written first, then the Statistic children, then the
		// extension.
		try {
			xmlwriter.writeStartElement("FieldSummary");
			// The start tag has already been emitted when this check fails, so a null fieldName
			// leaves a partial element in the output.
			if (fieldName == null) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] {"FieldSummary", "fieldName"}));
			}
			XmlUtils.writeIfNotNull(xmlwriter, "current", current);
			XmlUtils.writeIfNotNull(xmlwriter, "includeUMissing", includeUMissing);
			XmlUtils.writeIfNotNull(xmlwriter, "includeNotValid", includeNotValid);
			xmlwriter.writeAttribute("fieldName", fieldName);
			XmlUtils.writeIfNotNull(xmlwriter, "validCount", validCount);
			XmlUtils.writeIfNotNull(xmlwriter, "unweightedValid", unweightedValid);
			XmlUtils.writeIfNotNull(xmlwriter, "missingCount", missingCount);
			XmlUtils.writeIfNotNull(xmlwriter, "unweightedMissing", unweightedMissing);
			XmlUtils.writeIfNotNull(xmlwriter, "invalidCount", invalidCount);
			XmlUtils.writeIfNotNull(xmlwriter, "unweightedInvalid", unweightedInvalid);
			if (statistics != null) {
				for (Statistic stat : statistics) {
					XmlUtils.writeIfNotNull(xmlwriter, stat);
				}
			}
			// Only one extension is written: if both are set, the continuous one wins and the
			// discrete one is dropped, so reading the output back yields an object that is not
			// equal to this one.
			if (continuousStatisticsExt != null) {
				XmlUtils.writeIfNotNull(xmlwriter, continuousStatisticsExt);
			} else if (discreteStatisticsExt != null) {
				XmlUtils.writeIfNotNull(xmlwriter, discreteStatisticsExt);
			}
			xmlwriter.writeEndElement();
			// Flushes after each element so buffered output is pushed on even when the caller
			// never flushes.
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[] {"FieldSummary"}), e);
		}
	}

	@Override
	public void read(XMLStreamReader reader) {
		// Does nothing unless the reader sits on a FieldSummary start element, matched without
		// regard to case, so a call in the wrong position silently leaves the object unchanged.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("FieldSummary")) {
			try {
				// Attributes can only be read while the reader is on the start element, so all of
				// them are captured before nextTag moves it on.
				String _current = reader.getAttributeValue(null, "current");
				String _includeUMissing = reader.getAttributeValue(null, "includeUMissing");
				String _includeNotValid = reader.getAttributeValue(null, "includeNotValid");
				String _fieldName = reader.getAttributeValue(null, "fieldName");
				String _validCount = reader.getAttributeValue(null, "validCount");
				String _unweightedValid = reader.getAttributeValue(null, "unweightedValid");
				String _missingCount = reader.getAttributeValue(null, "missingCount");
				String _unweightedMissing = reader.getAttributeValue(null, "unweightedMissing");
				String _invalidCount = reader.getAttributeValue(null, "invalidCount");
				String _unweightedInvalid = reader.getAttributeValue(null, "unweightedInvalid");
				// fieldName is the one required attribute; if it is absent, the read stops before
				// any field of this object is touched.
				if (_fieldName == null) {
					throw new DataModelException(new LocMsg(Messages.AEQJL0001E, new Object[] {"FieldSummary", "fieldName"}));
				}
				List<Statistic> _stats = new ArrayList<Statistic>();
				// nextTag skips whitespace and comments and stops at the next start or end tag;
				// non-whitespace text there raises an exception.
				reader.nextTag();
				String tagName = reader.getLocalName();
				// Collects consecutive Statistic children. This name match is case-sensitive,
				// while the extension names below are not. An end tag named Statistic is passed
				// over without a read, so with two Statistic children the loop exits only at the
				// first tag with another name, such as the extension start or the FieldSummary end
				// tag.
				while ("Statistic".equals(tagName)) {
					if (!reader.isEndElement()) {
						Statistic stat = new Statistic();
						stat.read(reader);
						_stats.add(stat);
					}
					reader.nextTag();
					tagName = reader.getLocalName();
				}
				ContinuousStat _continuousStat = null;
				DiscreteStat _discreteStat = null;
				// At most one extension is read, and the continuous one is checked first; any
				// other tag, including the closing FieldSummary, leaves both extensions null.
				if ("ContinuousStatisticsExt".equalsIgnoreCase(tagName)) {
					_continuousStat = new ContinuousStat();
					_continuousStat.read(reader);
				} else if ("DiscreteStatisticsExt".equalsIgnoreCase(tagName)) {
					_discreteStat = new DiscreteStat();
					_discreteStat.read(reader);
				}
				// Fields are assigned only after the child elements have parsed, so a failure
				// among the children leaves this object as it was.
				this.current = XmlUtils.valueOrNull(_current, Boolean.class);
				this.includeUMissing = XmlUtils.valueOrNull(_includeUMissing, Boolean.class);
				this.includeNotValid = XmlUtils.valueOrNull(_includeNotValid, Boolean.class);
				this.fieldName = _fieldName;
				this.validCount = XmlUtils.valueOrNull(_validCount, Integer.class);
				this.unweightedValid = XmlUtils.valueOrNull(_unweightedValid, Integer.class);
				this.missingCount = XmlUtils.valueOrNull(_missingCount, Integer.class);
				this.unweightedMissing = XmlUtils.valueOrNull(_unweightedMissing, Integer.class);
				this.invalidCount = XmlUtils.valueOrNull(_invalidCount, Integer.class);
				this.unweightedInvalid = XmlUtils.valueOrNull(_unweightedInvalid, Integer.class);
				this.continuousStatisticsExt = _continuousStat;
				this.discreteStatisticsExt = _discreteStat;
				// Replaces the list with a new mutable ArrayList. An element with no Statistic
				// children gives an empty list, which still equals the empty default by content.
				this.statistics = _stats;
			} catch(Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[] {"FieldSummary"}), e);
			}
		}
	}

	@Override
	public String toString() {
		return "FieldSummary [current=" + current + ", includeUMissing=" + includeUMissing + ", includeNotValid="
				+ includeNotValid + ", fieldName=" + fieldName + ", validCount=" + validCount + ", unweightedValid="
				+ unweightedValid + ", missingCount=" + missingCount + ", unweightedMissing=" + unweightedMissing
				+ ", invalidCount=" + invalidCount + ", unweightedInvalid=" + unweightedInvalid + ", statistics="
				+ statistics + ", continuousStatisticsExt=" + continuousStatisticsExt + ", discreteStatisticsExt="
				+ discreteStatisticsExt + "]";
	}
	
	/**
	 * Combines the same thirteen fields that equals compares, with each null counting as 0, so
	 * equal objects get equal hashes; the list contributes a hash based on its contents.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((continuousStatisticsExt == null) ? 0 : continuousStatisticsExt.hashCode());
		result = prime * result + ((current == null) ? 0 : current.hashCode());
		result = prime * result + ((discreteStatisticsExt == null) ? 0 : discreteStatisticsExt.hashCode());
		result = prime * result + ((fieldName == null) ? 0 : fieldName.hashCode());
		result = prime * result + ((includeNotValid == null) ? 0 : includeNotValid.hashCode());
		result = prime * result + ((includeUMissing == null) ? 0 : includeUMissing.hashCode());
		result = prime * result + ((invalidCount == null) ? 0 : invalidCount.hashCode());
		result = prime * result + ((missingCount == null) ? 0 : missingCount.hashCode());
		result = prime * result + ((statistics == null) ? 0 : statistics.hashCode());
		result = prime * result + ((unweightedInvalid == null) ? 0 : unweightedInvalid.hashCode());
		result = prime * result + ((unweightedMissing == null) ? 0 : unweightedMissing.hashCode());
		result = prime * result + ((unweightedValid == null) ? 0 : unweightedValid.hashCode());
		result = prime * result + ((validCount == null) ? 0 : validCount.hashCode());
		return result;
	}

	/**
	 * Uses instanceof, so a subclass instance can equal a plain FieldSummary. The statistics lists
	 * compare by content, element by element and in order. For example, two summaries that differ
	 * only in validCount, 5 versus 6, are unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FieldSummary))
			return false;
		FieldSummary other = (FieldSummary) obj;
		if (continuousStatisticsExt == null) {
			if (other.continuousStatisticsExt != null)
				return false;
		} else if (!continuousStatisticsExt.equals(other.continuousStatisticsExt))
			return false;
		if (current == null) {
			if (other.current != null)
				return false;
		} else if (!current.equals(other.current))
			return false;
		if (discreteStatisticsExt == null) {
			if (other.discreteStatisticsExt != null)
				return false;
		} else if (!discreteStatisticsExt.equals(other.discreteStatisticsExt))
			return false;
		if (fieldName == null) {
			if (other.fieldName != null)
				return false;
		} else if (!fieldName.equals(other.fieldName))
			return false;
		if (includeNotValid == null) {
			if (other.includeNotValid != null)
				return false;
		} else if (!includeNotValid.equals(other.includeNotValid))
			return false;
		if (includeUMissing == null) {
			if (other.includeUMissing != null)
				return false;
		} else if (!includeUMissing.equals(other.includeUMissing))
			return false;
		if (invalidCount == null) {
			if (other.invalidCount != null)
				return false;
		} else if (!invalidCount.equals(other.invalidCount))
			return false;
		if (missingCount == null) {
			if (other.missingCount != null)
				return false;
		} else if (!missingCount.equals(other.missingCount))
			return false;
		if (statistics == null) {
			if (other.statistics != null)
				return false;
		} else if (!statistics.equals(other.statistics))
			return false;
		if (unweightedInvalid == null) {
			if (other.unweightedInvalid != null)
				return false;
		} else if (!unweightedInvalid.equals(other.unweightedInvalid))
			return false;
		if (unweightedMissing == null) {
			if (other.unweightedMissing != null)
				return false;
		} else if (!unweightedMissing.equals(other.unweightedMissing))
			return false;
		if (unweightedValid == null) {
			if (other.unweightedValid != null)
				return false;
		} else if (!unweightedValid.equals(other.unweightedValid))
			return false;
		if (validCount == null) {
			if (other.validCount != null)
				return false;
		} else if (!validCount.equals(other.validCount))
			return false;
		return true;
	}

	/**
	 * Fields are set on one internal instance. build returns a shallow copy, so later setter
	 * calls do not alter objects already built, although any lists they share still do.
	 */
	public static class Builder {
		/**
		 * The single instance that every setter mutates; it is never handed out, only copied by
		 * build.
		 */
		private FieldSummary f = new FieldSummary();
		
		public Builder() {
			
		}
	
		public Builder setCurrent(Boolean current) {
			f.current = current;
			return this;
		}

		public Builder setIncludeUMissing(Boolean includeUMissing) {
			f.includeUMissing = includeUMissing;
			return this;
		}

		public Builder setIncludeNotValid(Boolean includeNotValid) {
			f.includeNotValid = includeNotValid;
			return this;
		}

		public Builder setFieldName(String fieldName) {
			f.fieldName = fieldName;
			return this;
		}

		public Builder setValidCount(Integer validCount) {
			f.validCount = validCount;
			return this;
		}

		public Builder setUnweightedValid(Integer unweightedValid) {
			f.unweightedValid = unweightedValid;
			return this;
		}

		public Builder setMissingCount(Integer missingCount) {
			f.missingCount = missingCount;
			return this;
		}

		public Builder setUnweightedMissing(Integer unweightedMissing) {
			f.unweightedMissing = unweightedMissing;
			return this;
		}

		public Builder setInvalidCount(Integer invalidCount) {
			f.invalidCount = invalidCount;
			return this;
		}

		public Builder setUnweightedInvalid(Integer unweightedInvalid) {
			f.unweightedInvalid = unweightedInvalid;
			return this;
		}
		
		public Builder setStatistics(List<Statistic> statistics) {
			f.statistics = statistics;
			return this;
		}
		
		public Builder setContinuousStatisticsExt(ContinuousStat continuousStatisticsExt) {
			f.continuousStatisticsExt = continuousStatisticsExt;
			return this;
		}
		
		public Builder setDiscreteStatisticsExt(DiscreteStat discreteStatisticsExt) {
			f.discreteStatisticsExt = discreteStatisticsExt;
			return this;
		}
		
		/**
		 * No field is validated here; a summary built without fieldName fails only when write is
		 * called on it.
		 */
		public FieldSummary build() {
			return new FieldSummary(f);
		}
	}
}
