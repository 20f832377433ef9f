/*
 * RecordCountsExt carries no data. write emits an empty RecordCountsExt element, and read, on a
 * matching start element, passes it through XmlUtils.extractElement and discards the object that
 * produces. Every instance is interchangeable: equals and hashCode hold no fields.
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

public class RecordCountsExt implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {



	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			xmlwriter.writeStartElement(RecordCountsExt.class.getSimpleName());
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[]{RecordCountsExt.class.getSimpleName()}), e);
		}
	}


	@Override
	public void read(XMLStreamReader reader) {
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase(RecordCountsExt.class.getSimpleName())) {
			try {
				XmlUtils.extractElement(reader, RecordCountsExt.class.getSimpleName(),
						new XmlUtils.ElementBuilder<RecordCountsExt>() {
					@Override
					public RecordCountsExt build(XMLStreamReader xmlReader) throws XMLStreamException {
						// The reader is moved on by one tag before the empty object is returned.
						// The object itself is thrown away by read.
						xmlReader.nextTag();
						return new RecordCountsExt();
					}
				});
			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[]{RecordCountsExt.class.getSimpleName()}), e);
			}
		}
	}



	@Override
	public String toString() {
		return "RecordCountsExt []";
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RecordCountsExt))
			return false;
		// Any two RecordCountsExt instances are equal, subclasses included, since there is no
		// state to compare.
		return true;
	}


	@Override
	public int hashCode() {
		// A constant hash is consistent with an equals method that treats all instances as equal.
		return 37;
	}
}
