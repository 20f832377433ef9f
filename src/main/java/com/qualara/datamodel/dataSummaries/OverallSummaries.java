/*
 * Carries three flags and an optional record-count extension, and maps them to and from an
 * OverallSummaries XML element through StAX. write puts the flags on the element as attributes,
 * followed by the extension as a child. read hands the element walk to XmlUtils.extractElement
 * with a builder that produces a temporary instance, then copies that instance's fields into this
 * one. read turns an absent flag into true, and no attribute is required.
 */
package com.qualara.datamodel.dataSummaries;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class OverallSummaries implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
	protected Boolean current;
	protected Boolean includeUMissing;
	protected Boolean includeNotValid;
	protected RecordCountsExt recordCountsExt;

	public OverallSummaries() {
		
	}
	
	/**
	 * Shallow copy: the RecordCountsExt object is shared with the source. A null argument leaves
	 * every field null.
	 */
	public OverallSummaries(OverallSummaries o) {
		if (o != null) {
			this.current = o.current;
			this.includeUMissing = o.includeUMissing;
			this.includeNotValid = o.includeNotValid;
			this.recordCountsExt = o.recordCountsExt;
		}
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
	
	public RecordCountsExt getRecordCountsExt() {
		return recordCountsExt;
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			// No attribute is required here. The attributes come before the extension child
			// because StAX accepts attributes only before content.
			xmlwriter.writeStartElement("OverallSummaries");
			XmlUtils.writeIfNotNull(xmlwriter, "current", current);
			XmlUtils.writeIfNotNull(xmlwriter, "includeUMissing", includeUMissing);
			XmlUtils.writeIfNotNull(xmlwriter, "includeNotValid", includeNotValid);
			XmlUtils.writeIfNotNull(xmlwriter, recordCountsExt);
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[] {"OverallSummaries"}), e);
		}
	}

	@Override
	public void read(XMLStreamReader reader) {
		// Acts only when positioned on an OverallSummaries start element, matched without regard
		// to case; otherwise the object is left unchanged.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("OverallSummaries")) {
			try {
				OverallSummaries _overallSummaries = XmlUtils.extractElement(reader, "OverallSummaries", new XmlUtils.ElementBuilder<OverallSummaries>(){
					@Override
					public OverallSummaries build(XMLStreamReader xmlReader) throws XMLStreamException {
						// Attributes are captured first because nextTag moves past the start
						// element, after which they can no longer be read.
						final String _current = xmlReader.getAttributeValue(null, "current");
						final String _includeUMissing = xmlReader.getAttributeValue(null, "includeUMissing");
						final String _includeNotValid = xmlReader.getAttributeValue(null, "includeNotValid");
						xmlReader.nextTag();
						final RecordCountsExt _recordCounts;
						// The extension is optional. When present it is read and the reader is
						// advanced once more; when absent the reader stays on whatever tag
						// followed the start element.
						if ("RecordCountsExt".equalsIgnoreCase(xmlReader.getLocalName())) {
							_recordCounts = new RecordCountsExt();
							_recordCounts.read(xmlReader);
							xmlReader.nextTag();
						} else {
							_recordCounts = null;
						}
						// An anonymous subclass with an initializer block sets the protected
						// fields directly, since the class offers no setters.
						return new OverallSummaries() {
							{
								// A missing attribute defaults to true. A present one is true only
								// for "true" in any letter case, so "yes" or "1" gives false.
								// Reading and then writing therefore emits all three flags
								// explicitly.
								this.current = (null == _current) ? true :  Boolean.parseBoolean(_current);
								this.includeUMissing = (null == _includeUMissing) ? true :  Boolean.parseBoolean(_includeUMissing);
								this.includeNotValid = (null == _includeNotValid) ? true :  Boolean.parseBoolean(_includeNotValid);
								this.recordCountsExt = _recordCounts;
							}
						};
					}
				});
				// Copies the temporary instance's values into this one, so the caller's object,
				// not the temporary, holds the result.
				this.current = _overallSummaries.getCurrent();
				this.includeUMissing = _overallSummaries.getIncludeUMissing();
				this.includeNotValid = _overallSummaries.getIncludeNotValid();
				this.recordCountsExt = _overallSummaries.recordCountsExt;
			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[] {"OverallSummaries"}), e);
			}
		}
	}

	@Override
	public String toString() {
		return "OverallSummaries [current=" + current + ", includeUMissing=" + includeUMissing + ", includeNotValid="
				+ includeNotValid + ", recordCountsExt=" + recordCountsExt + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((current == null) ? 0 : current.hashCode());
		result = prime * result + ((includeNotValid == null) ? 0 : includeNotValid.hashCode());
		result = prime * result + ((includeUMissing == null) ? 0 : includeUMissing.hashCode());
		result = prime * result + ((recordCountsExt == null) ? 0 : recordCountsExt.hashCode());
		return result;
	}

	/**
	 * Uses instanceof, so subclass instances, such as the one built while reading, can equal a
	 * plain instance holding the same values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof OverallSummaries))
			return false;
		OverallSummaries other = (OverallSummaries) obj;
		if (current == null) {
			if (other.current != null)
				return false;
		} else if (!current.equals(other.current))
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
		if (recordCountsExt == null) {
			if (other.recordCountsExt != null)
				return false;
		} else if (!recordCountsExt.equals(other.recordCountsExt))
			return false;
		return true;
	}
	
	/**
	 * Setters mutate one private instance and build returns a shallow copy, so later setter calls
	 * do not change summaries already built, while the RecordCountsExt object stays shared.
	 */
	public static class Builder {
		private OverallSummaries f = new OverallSummaries();
		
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
		
		public Builder setRecordCountsExt(RecordCountsExt recordCountsExt) {
			f.recordCountsExt = recordCountsExt;
			return this;
		}
		
		public OverallSummaries build() {
			return new OverallSummaries(f);
		}
	}
}
