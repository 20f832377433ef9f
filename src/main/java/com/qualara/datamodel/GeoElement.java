/*
 * Describes a field's geometry: its type, a coordinate count, an optional spatial reference (wkid
 * with csname, isProjected and wkt) and an optional envelope. It reads and writes these as a Geo
 * XML element with attributes and a GeoEnvelope child. validate enforces the attribute rules and
 * runs before writing and after reading, so an inconsistent element fails in both directions.
 * Objects are made through the Builder or filled by read, and setEnvelope is the only public
 * mutator.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.utilities.strings.StringUtils;
import com.qualara.xml.XmlUtils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * The GeoElement class defines the geospatial properties of an individual field in a data model
 *
 * @see {@link Field}
 */
public class GeoElement implements FormatReader<XMLStreamReader>, FormatWriter<XMLStreamWriter> {
	/**
	 * type and coordinates are required; validate rejects either being null.
	 */
	protected GeometryType type;
	protected Integer coordinates;
	/**
	 * When wkid is set, csname and isProjected must also be set and wkt is optional. When wkid is
	 * null, all three must be null.
	 */
	protected Integer wkid;
	protected String csname;
	protected Boolean isProjected;
	protected String wkt;
	protected GeoEnvelope envelope;

	public GeoElement() {

	}

	/**
	 * Shallow copy: the envelope instance is shared with g.
	 */
	public GeoElement(GeoElement g) {
		if (g != null) {
			this.type = g.type;
			this.coordinates = g.coordinates;
			this.wkid = g.wkid;
			this.csname = g.csname;
			this.isProjected = g.isProjected;
			this.wkt = g.wkt;
			this.envelope = g.envelope;
		}
	}

	public void write(XMLStreamWriter xmlwriter) {
		try {
			// Validation runs before the start tag is written, so on failure nothing reaches the
			// writer; the error is rethrown as a DataModelException.
			validate();
			xmlwriter.writeStartElement("Geo");
			// type and coordinates cannot be null here because validate has already checked them.
			xmlwriter.writeAttribute("type", type.getValue());
			xmlwriter.writeAttribute("coordinates", Integer.toString(coordinates));
			// The spatial reference attributes are written as a group only when wkid is present.
			// For example, wkid 10, csname "A" and isProjected false write wkid="10" csname="A"
			// isProjected="false", with no wkt attribute when wkt is null.
			if (wkid != null) {
				xmlwriter.writeAttribute("wkid", Integer.toString(wkid));
				xmlwriter.writeAttribute("csname", csname);
				xmlwriter.writeAttribute("isProjected", Boolean.toString(isProjected));
				if (wkt != null) {
					xmlwriter.writeAttribute("wkt", wkt);
				}
			}

			XmlUtils.writeIfNotNull(xmlwriter, envelope);
			xmlwriter.writeEndElement();
			xmlwriter.flush();

		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "Geo"), e);
		}
	}

	public void read(final XMLStreamReader xmlReader) {
		if (xmlReader.isStartElement() && xmlReader.getLocalName().equalsIgnoreCase("Geo")) {
			try {
				GeoElement _geoElement = XmlUtils.extractElement(xmlReader, "Geo",
						new XmlUtils.ElementBuilder<GeoElement>() {
							@Override
							public GeoElement build(XMLStreamReader xmlReader) throws XMLStreamException {

								// Every attribute is read before nextTag, because StAX only
								// exposes attributes while the reader sits on the start element.
								final String _type = xmlReader.getAttributeValue(null, "type");
								final String _coordinates = xmlReader.getAttributeValue(null, "coordinates");
								final String _wkid = xmlReader.getAttributeValue(null, "wkid");
								final String _csname = xmlReader.getAttributeValue(null, "csname");
								final String _isProjected = xmlReader.getAttributeValue(null, "isProjected");
								final String _wkt = xmlReader.getAttributeValue(null, "wkt");
								// Moves to the next tag, which is either a GeoEnvelope start tag
								// or the closing Geo tag when there is no envelope.
								xmlReader.nextTag();
								final GeoEnvelope _envelope;

								if (xmlReader.getLocalName().equalsIgnoreCase("GeoEnvelope")) {
									_envelope = new GeoEnvelope();
									_envelope.read(xmlReader);
									xmlReader.nextTag();
								} else {
									_envelope = null;
								}

								return new GeoElement() {
									{
										type = GeometryType.fromString(_type);
										coordinates = StringUtils.toInt(_coordinates);

										wkid = StringUtils.toInt(_wkid);
										csname = _csname;
										// An absent isProjected stays null rather than becoming
										// false, so validate can tell a missing value from false.
										isProjected = _isProjected != null ? StringUtils.toBoolean(_isProjected) : null;
										wkt = _wkt;
										envelope = _envelope;
									}
								};
							}
						});
				this.type = _geoElement.type;
				this.coordinates = _geoElement.coordinates;
				this.wkid = _geoElement.wkid;
				this.csname = _geoElement.csname;
				this.isProjected = _geoElement.isProjected;
				this.wkt = _geoElement.wkt;
				this.envelope = _geoElement.envelope;
				// Validation runs on the values just copied in. Like a parse error, a failure here
				// is wrapped as AEQJL0003E.
				validate();

			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "Geo"), e);

			}
		}
	}

	public GeometryType getType() {
		return type;
	}

	public Integer getCoordinates() {
		return coordinates;
	}

	public Integer getWkid() {
		return wkid;
	}

	public String getCsname() {
		return csname;
	}

	public Boolean getIsProjected() {
		return isProjected;
	}

	public String getWkt() {
		return wkt;
	}

	public GeoEnvelope getEnvelope() {
		return envelope;
	}
	
	public void setEnvelope(GeoEnvelope envelope) {
		this.envelope = envelope;
	}

	/**
	 * Simple local validation
	 */
	protected void validate() {
		if (type == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0000E, "Geo", "type"));

		}
		if (coordinates == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0000E, "Geo", "coordinates"));

		}
		// Example: wkid null with wkt set fails with AEQJL0009E naming wkt, while wkid set without
		// csname fails with AEQJL0004E naming csname.
		if (wkid != null) {
			if (csname == null) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "Geo", "csname"));

			}
			if (isProjected == null) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "Geo", "isProjected"));
			}

		} else {

			if (csname != null) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0009E, "csname"));
			}
			if (isProjected != null) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0009E, "isProjected"));
			}
			if (wkt != null) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0009E, "wkt"));
			}
		}
	}

	/**
	 * Equality and hashCode cover every attribute but not envelope, so two elements that differ
	 * only in their envelope are equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof GeoElement))
			return false;
		GeoElement other = (GeoElement) obj;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (type != other.type)
			return false;
		if (coordinates == null) {
			if (other.coordinates != null)
				return false;
		} else if (!coordinates.equals(other.coordinates))
			return false;
		if (wkid == null) {
			if (other.wkid != null)
				return false;
		} else if (!wkid.equals(other.wkid))
			return false;
		if (csname == null) {
			if (other.csname != null)
				return false;
		} else if (!csname.equals(other.csname))
			return false;
		if (isProjected == null) {
			if (other.isProjected != null)
				return false;
		} else if (isProjected != other.isProjected)
			return false;
		if (wkt == null) {
			if (other.wkt != null)
				return false;
		} else if (!wkt.equals(other.wkt))
			return false;
		return true;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((coordinates == null) ? 0 : coordinates.hashCode());
		result = prime * result + ((wkid == null) ? 0 : wkid.hashCode());
		result = prime * result + ((csname == null) ? 0 : csname.hashCode());
		result = prime * result + ((isProjected == null) ? 0 : isProjected.hashCode());
		result = prime * result + ((wkt == null) ? 0 : wkt.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "Geo [type=" + type + ", coordinates=" + coordinates + ", wkid=" + wkid + ", csname=" + csname
				+ ", isProjected=" + isProjected + ", wkt=" + wkt + "]";
	}

	public static class Builder {
		private GeoElement g = new GeoElement();

		public Builder() {

		}

		public Builder setType(GeometryType type) {
			g.type = type;
			return this;
		}

		public Builder setCoordinates(Integer coordinates) {
			g.coordinates = coordinates;
			return this;
		}

		public Builder setWkid(Integer wkid) {
			g.wkid = wkid;
			return this;
		}

		public Builder setCsname(String csname) {
			g.csname = csname;
			return this;
		}

		public Builder setIsProjected(Boolean isProjected) {
			g.isProjected = isProjected;
			return this;
		}

		public Builder setWkt(String wkt) {
			g.wkt = wkt;
			return this;
		}

		public Builder setEnvelope(GeoEnvelope envelope) {
			g.envelope = envelope;
			return this;
		}
		
		/**
		 * build copies the Builder's instance without calling validate, so an invalid combination
		 * is only rejected when the element is written.
		 */
		public GeoElement build() {
			return new GeoElement(g);
		}
	}

}
