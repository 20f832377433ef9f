/*
 * Holds default number, date, time and string format strings, a stored count, and five typed lists
 * of format entries, and converts them to and from a FieldFormats XML element. The Builder and the
 * copy constructor produce instances whose lists are fresh ArrayLists holding the same entries.
 * write emits the defaults as attributes and each list's entries as child elements in a fixed
 * order. read parses a positioned StAX reader into a temporary instance and then moves its values
 * into this object, and fromXmlString and toXmlString wrap these two for whole strings. equals and
 * hashCode cover every field, list order included.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.datamodel.validation.DataModelValidationException;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Represents the FieldFormats model component. Defines destination format information for fields in a table or model.
 */
public class FieldFormats implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
  protected String defaultNumberFormat;
  protected String defaultDateFormat;
  protected String defaultTimeFormat;
  protected String defaultStringFormat;
  /**
   * count is stored as given and written back unchanged; neither write nor the Builder derives it
   * from the list sizes, so it can disagree with them.
   */
  protected Integer count;
  /**
   * Each list starts empty rather than null, so a default instance writes no child elements and
   * can be iterated at once; the Builder's list setters and read can replace these lists with
   * other instances.
   */
  protected List<NumberFormat> numberFormats = new ArrayList<NumberFormat>();
  protected List<DecoratedFormat> decoratedFormats = new ArrayList<DecoratedFormat>();
  protected List<DateFormat> dateFormats = new ArrayList<DateFormat>();
  protected List<TimeFormat> timeFormats = new ArrayList<TimeFormat>();
  protected List<StringFormat> stringFormats = new ArrayList<StringFormat>();

  public FieldFormats() { }

  /**
   * Copy FieldFormats object {@code f} to new object.
   *
   * <p>
   * Used by {@link Builder} to build results and to prime its state.
   *
   * @param f instance containing values to copy.
   */
  public FieldFormats(FieldFormats f) {
    // A null source yields an instance with null defaults and empty lists. addAll copies the
    // element references into this object's own lists, so later adds or removes on the source
    // lists leave the copy unchanged, though the entries themselves are shared.
    if (f != null) {
      this.defaultNumberFormat = f.defaultNumberFormat;
      this.defaultDateFormat = f.defaultDateFormat;
      this.defaultTimeFormat = f.defaultTimeFormat;
      this.defaultStringFormat = f.defaultStringFormat;
      this.count = f.count;
      this.numberFormats.addAll(f.numberFormats);
      this.decoratedFormats.addAll(f.decoratedFormats);
      this.dateFormats.addAll(f.dateFormats);
      this.timeFormats.addAll(f.timeFormats);
      this.stringFormats.addAll(f.stringFormats);
    }
  }
  /**
   * Get default number format.
   * @return value of defaultNumberFormat.
   */
  public String getDefaultNumberFormat() {
    return defaultNumberFormat;
  }
  /**
   * Get default date format.
   * @return value of defaultDateFormat
   */
  public String getDefaultDateFormat() {
    return defaultDateFormat;
  }

  /**
   * Get default time format.
   * @return value of defaultTimeFormat
   */
  public String getDefaultTimeFormat() {
    return defaultTimeFormat;
  }

  /**
   * Get default string format.
   * @return value of defaultStringFormat
   */
  public String getDefaultStringFormat() {
    return defaultStringFormat;
  }

  /**
   * Return count value.
   * @return value of count
   */
  public Integer getCount() {
    return count;
  }

  /**
   * Return number formats.
   * @return Iterable object of number formats
   */
  public Iterable<NumberFormat> getNumberFormats() {
    // Callers can iterate this view, but any add or remove through it throws, while changes made
    // through getNumberFormatsList still show because the view reads the same list.
    return Collections.unmodifiableCollection(numberFormats);
  }

  /**
   * Return modifiable list of number formats.
   * @return list of number formats
   */
  public List<NumberFormat> getNumberFormatsList() {
    // Returns the live list, so edits by the caller change this object, its XML output and its
    // hashCode directly.
    return numberFormats;
  }

  /**
   * Return iterator over decorated formats.
   * @return Iterable object of decorated formats
   */
  public Iterable<DecoratedFormat> getDecoratedFormats() {
    return Collections.unmodifiableCollection(decoratedFormats);
  }
  /**
   * Return iterator over date formats.
   * @return Iterable object of date formats
   */
  public Iterable<DateFormat> getDateFormats() {
    return Collections.unmodifiableCollection(dateFormats);
  }
  /**
   * Return modifiable list of date formats.
   * @return list of date formats
   */
  public List<DateFormat> getDateFormatsList() {
    return dateFormats;
  }
  /**
   * Return iterator over time formats.
   * @return Iterable object of time formats
   */
  public Iterable<TimeFormat> getTimeFormats() {
    return Collections.unmodifiableCollection(timeFormats);
  }
  /**
   * Return modifiable list of time formats.
   * @return list of time formats
   */
  public List<TimeFormat> getTimeFormatsList() {
    return timeFormats;
  }
  /**
   * Return iterator over string formats.
   * @return Iterable object of string formats
   */
  public Iterable<StringFormat> getStringFormats() {
    return Collections.unmodifiableCollection(stringFormats);
  }

  /**
   * Return modifiable list of string formats.
   * @return list of string formats
   */
  public List<StringFormat> getStringFormatsList() {
    return stringFormats;
  }

  /**
   * Serialises this object alone into a new string through write. Any failure, including the
   * DataModelException raised inside write, is wrapped in a further DataModelException with
   * message AEQJL0002E and no arguments.
   */
  public String toXmlString() {
    try {
      StringWriter sw = XmlUtils.newXMLStringWriter();
      write(XMLOutputFactory.newInstance().createXMLStreamWriter(sw));
      return sw.toString();
    }
    catch (Exception e) {
      throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[0]), e);
    }
  }

  /**
   * Restore a <code>FieldFormats</code> XML string to an object instance
   *
   * @param xml string representation of FieldFormats XML
   * @return FieldFormats
   * @throws DataModelException thrown when reading invalid FieldFormats attributes
   */
  public static FieldFormats fromXmlString(String xml) {
    try {
      FieldFormats f = new FieldFormats();
      XMLInputFactory factory = XMLInputFactory.newInstance();
      factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(xml));

      // nextTag moves from the document start past any prolog whitespace, comments or processing
      // instructions onto the root start tag; read only acts on a FieldFormats start tag, so if
      // the root has another name an empty FieldFormats is returned.
      reader.nextTag();
      f.read(reader);
      return f;
    }
    catch (DataModelValidationException dmve) {
      throw dmve;
    }
    catch (Exception e) {
      throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[0]), e);
    }
  }

  /**
   * Write FieldFormats XML via an instance of <code>XMLStreamWriter</code>.
   *
   * @param xmlwriter xml stream writer
   * @throws DataModelException thrown when writing invalid FieldFormats attributes
   */
  @Override
  public void write(XMLStreamWriter xmlwriter) {
    try {
      // Attributes must follow writeStartElement directly, so the defaults and count go out before
      // any child element is started.
      xmlwriter.writeStartElement("FieldFormats");
      XmlUtils.writeIfNotNull(xmlwriter, "defaultNumberFormat", defaultNumberFormat);
      XmlUtils.writeIfNotNull(xmlwriter, "defaultDateFormat", defaultDateFormat);
      XmlUtils.writeIfNotNull(xmlwriter, "defaultTimeFormat", defaultTimeFormat);
      XmlUtils.writeIfNotNull(xmlwriter, "defaultStringFormat", defaultStringFormat);
      XmlUtils.writeIfNotNull(xmlwriter, "count", count);

      // Children are grouped by type in this order: number, decorated, date, time, string. read
      // accepts them in any order and keeps order within each type, so a document that interleaves
      // types comes back regrouped when rewritten.
      for (NumberFormat numberFormat : getNumberFormats()) {
        XmlUtils.writeIfNotNull(xmlwriter, numberFormat);
      }
      for (DecoratedFormat decoratedFormat : getDecoratedFormats()) {
        XmlUtils.writeIfNotNull(xmlwriter, decoratedFormat);
      }
      for (DateFormat dateFormat : getDateFormats()) {
        XmlUtils.writeIfNotNull(xmlwriter, dateFormat);
      }
      for (TimeFormat timeFormat : getTimeFormats()) {
        XmlUtils.writeIfNotNull(xmlwriter, timeFormat);
      }
      for (StringFormat stringFormat : getStringFormats()) {
        XmlUtils.writeIfNotNull(xmlwriter, stringFormat);
      }
      // flush pushes buffered output to the underlying writer, which toXmlString needs before it
      // calls toString on the StringWriter.
      xmlwriter.writeEndElement();
      xmlwriter.flush();
    }
    catch (Exception e) {
      throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[]{"FieldFormats"}), e);
    }
  }

  /**
   * Read FieldFormats XML via an instance of <code>XMLStreamReader</code>.
   *
   * @param reader xml stream reader
   * @throws DataModelException thrown when reading invalid FieldFormats attributes
   */
  @Override
  public void read(XMLStreamReader reader) {
    // Does nothing unless the reader is on a start tag named FieldFormats, compared without case;
    // this object is then left as it was.
    if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("FieldFormats")) {
      try {
        // The builder callback receives the reader on the FieldFormats start tag. Parsed values
        // are first collected into a separate instance, so this object's fields are only
        // overwritten after the whole element has been read without error.
        FieldFormats _fieldFormats = XmlUtils.extractElement(reader, "FieldFormats",
                new XmlUtils.ElementBuilder<FieldFormats>() {
          @Override
          public FieldFormats build(XMLStreamReader xmlReader) throws XMLStreamException {
            // Attributes are readable only while the reader is on the start tag, so all five are
            // captured before nextTag moves to the first child or the end tag.
            final String _defaultNumFormat = xmlReader.getAttributeValue(null, "defaultNumberFormat");
            final String _defaultDateFormat = xmlReader.getAttributeValue(null, "defaultDateFormat");
            final String _defaultTimeFormat = xmlReader.getAttributeValue(null, "defaultTimeFormat");
            final String _defaultStringFormat = xmlReader.getAttributeValue(null, "defaultStringFormat");
            final String _count = xmlReader.getAttributeValue(null, "count");
            xmlReader.nextTag();

            final ArrayList<NumberFormat> _numberFormats = new ArrayList<NumberFormat>();
            final ArrayList<DecoratedFormat> _decoratedFormats = new ArrayList<DecoratedFormat>();
            final ArrayList<DateFormat> _dateFormats = new ArrayList<DateFormat>();
            final ArrayList<TimeFormat> _timeFormats = new ArrayList<TimeFormat>();
            final ArrayList<StringFormat> _stringFormats = new ArrayList<StringFormat>();

            // read child format elements until the closing FieldFormats tag
            while (!xmlReader.getLocalName().equalsIgnoreCase("FieldFormats") ||
                    xmlReader.getEventType() != XMLStreamReader.END_ELEMENT) {

              // Each recognised child start tag, matched without case, is handed to a new entry's
              // read with the reader on that tag. Any other tag, whether an unknown element or an
              // end tag, is passed over by the nextTag at the bottom of the loop. The loop stops
              // only on an END_ELEMENT named FieldFormats.
              if ("NumberFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
                NumberFormat _numberFormat = new NumberFormat();
                _numberFormat.read(xmlReader);
                _numberFormats.add(_numberFormat);
              }
              else if ("DecoratedFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
                DecoratedFormat _decoratedFormat = new DecoratedFormat();
                _decoratedFormat.read(xmlReader);
                _decoratedFormats.add(_decoratedFormat);
              }
              else if ("DateFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
                DateFormat _dateFormat = new DateFormat();
                _dateFormat.read(xmlReader);
                _dateFormats.add(_dateFormat);
              }
              else if ("TimeFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
                TimeFormat _timeFormat = new TimeFormat();
                _timeFormat.read(xmlReader);
                _timeFormats.add(_timeFormat);
              }
              else if ("StringFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
                StringFormat _stringFormat = new StringFormat();
                _stringFormat.read(xmlReader);
                _stringFormats.add(_stringFormat);
              }

              // nextTag throws an XMLStreamException if it meets non-whitespace text, which ends
              // the parse with the wrapped exception below.
              xmlReader.nextTag();
            }

            // The instance initializer of an anonymous subclass sets the protected fields
            // directly, and the lists collected above are installed as they are, without copying.
            // Because equals uses instanceof, such an instance still equals a plain FieldFormats
            // with the same values.
            return new FieldFormats() {
              {

                this.defaultNumberFormat = XmlUtils.valueOrNull(_defaultNumFormat, String.class);
                this.defaultDateFormat = XmlUtils.valueOrNull(_defaultDateFormat, String.class);
                this.defaultTimeFormat = XmlUtils.valueOrNull(_defaultTimeFormat, String.class);
                this.defaultStringFormat = XmlUtils.valueOrNull(_defaultStringFormat, String.class);
                this.count = XmlUtils.valueOrNull(_count, Integer.class);

                this.numberFormats = _numberFormats;
                this.decoratedFormats = _decoratedFormats;
                this.dateFormats = _dateFormats;
                this.timeFormats = _timeFormats;
                this.stringFormats = _stringFormats;
              }
            };
          }
        });

        this.defaultNumberFormat = _fieldFormats.defaultNumberFormat;
        this.defaultDateFormat = _fieldFormats.defaultDateFormat;
        this.defaultTimeFormat = _fieldFormats.defaultTimeFormat;
        this.defaultStringFormat = _fieldFormats.defaultStringFormat;
        this.count = _fieldFormats.count;

        // This object takes over the temporary instance's lists, replacing rather than appending
        // to the lists it held before, so lists obtained earlier through the *List accessors no
        // longer belong to this object.
        this.numberFormats = _fieldFormats.numberFormats;
        this.decoratedFormats = _fieldFormats.decoratedFormats;
        this.dateFormats = _fieldFormats.dateFormats;
        this.timeFormats = _fieldFormats.timeFormats;
        this.stringFormats = _fieldFormats.stringFormats;
      }
      catch (Exception e) {
        // Failures from entry reads and from extractElement are wrapped here with AEQJL0003E and
        // the argument FieldFormats; fromXmlString wraps the result once more.
        throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[]{"FieldFormats"}), e);
      }
    }
  }

  @Override
  public String toString() {
    return "FieldFormats [defaultNumberFormat=" + defaultNumberFormat + ", defaultDateFormat=" + defaultDateFormat
            + ", defaultTimeFormat=" + defaultTimeFormat + ", defaultStringFormat=" + defaultStringFormat + ", count="
            + count + ", numberFormats=" + numberFormats + ", decoratedFormats=" + decoratedFormats + ", dateFormats="
            + dateFormats + ", timeFormats=" + timeFormats + ", stringFormats=" + stringFormats + "]";
  }

  @Override
  public int hashCode() {
    // Combines the same fields that equals compares, so equal objects hash alike. Each list
    // contributes List.hashCode, which depends on element order; an empty list contributes 1
    // rather than the 0 used for null, so for a default instance the first two steps give 31 and
    // then 31 * 31 + 1 = 962. Editing a list through a *List accessor changes the hash, so an
    // instance must not be edited while held as a hash key.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.count == null) ? 0 : this.count.hashCode());
    result = prime * result + ((this.dateFormats == null) ? 0 : this.dateFormats.hashCode());
    result = prime * result + ((this.decoratedFormats == null) ? 0 : this.decoratedFormats.hashCode());
    result = prime * result + ((this.defaultDateFormat == null) ? 0 : this.defaultDateFormat.hashCode());
    result = prime * result + ((this.defaultNumberFormat == null) ? 0 : this.defaultNumberFormat.hashCode());
    result = prime * result + ((this.defaultStringFormat == null) ? 0 : this.defaultStringFormat.hashCode());
    result = prime * result + ((this.defaultTimeFormat == null) ? 0 : this.defaultTimeFormat.hashCode());
    result = prime * result + ((this.numberFormats == null) ? 0 : this.numberFormats.hashCode());
    result = prime * result + ((this.stringFormats == null) ? 0 : this.stringFormats.hashCode());
    result = prime * result + ((this.timeFormats == null) ? 0 : this.timeFormats.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // instanceof admits subclasses, including the anonymous one built in read, so a parsed object
    // can equal a built one.
    if (!(obj instanceof FieldFormats)) {
      return false;
    }
    FieldFormats other = (FieldFormats) obj;
    if (this.count == null) {
      if (other.count != null) {
        return false;
      }
    }
    else if (!this.count.equals(other.count)) {
      return false;
    }
    // Lists are compared with List.equals: same size and equal entries in the same order; a null
    // list never equals an empty one.
    if (this.dateFormats == null) {
      if (other.dateFormats != null) {
        return false;
      }
    }
    else if (!this.dateFormats.equals(other.dateFormats)) {
      return false;
    }
    if (this.decoratedFormats == null) {
      if (other.decoratedFormats != null) {
        return false;
      }
    }
    else if (!this.decoratedFormats.equals(other.decoratedFormats)) {
      return false;
    }
    if (this.defaultDateFormat == null) {
      if (other.defaultDateFormat != null) {
        return false;
      }
    }
    else if (!this.defaultDateFormat.equals(other.defaultDateFormat)) {
      return false;
    }
    if (this.defaultNumberFormat == null) {
      if (other.defaultNumberFormat != null) {
        return false;
      }
    }
    else if (!this.defaultNumberFormat.equals(other.defaultNumberFormat)) {
      return false;
    }
    if (this.defaultStringFormat == null) {
      if (other.defaultStringFormat != null) {
        return false;
      }
    }
    else if (!this.defaultStringFormat.equals(other.defaultStringFormat)) {
      return false;
    }
    if (this.defaultTimeFormat == null) {
      if (other.defaultTimeFormat != null) {
        return false;
      }
    }
    else if (!this.defaultTimeFormat.equals(other.defaultTimeFormat)) {
      return false;
    }
    if (this.numberFormats == null) {
      if (other.numberFormats != null) {
        return false;
      }
    }
    else if (!this.numberFormats.equals(other.numberFormats)) {
      return false;
    }
    if (this.stringFormats == null) {
      if (other.stringFormats != null) {
        return false;
      }
    }
    else if (!this.stringFormats.equals(other.stringFormats)) {
      return false;
    }
    if (this.timeFormats == null) {
      if (other.timeFormats != null) {
        return false;
      }
    }
    else if (!this.timeFormats.equals(other.timeFormats)) {
      return false;
    }
    return true;
  }
  /**
   * Builder implementation used to construct {@link FieldFormats} results.
   * <p>
   * Example:
   * <blockquote>
   * <pre>
   *  FieldFormats f = new FieldFormats.Builder()
   *         .setDefaultStringFormat("A130").build();
   *  </pre>
   * </blockquote>
   *
   */
  public static class Builder {
    /**
     * Setters edit this private instance in place, and build copies it, so the builder can keep
     * being changed and reused after build without affecting earlier results.
     */
    private FieldFormats f;

    /**
     * Initialize {@link Builder} used to create {@link FieldFormats}
     */
    public Builder() {
      f = new FieldFormats();
    }

    /**
     * Prime {@link Builder} state with copy of given FieldFormats
     *
     * @param in Input state used to initialize {@link Builder} instance.
     */
    public Builder(FieldFormats in) {
      // Starts from a copy of in, so this builder never changes in; a null in gives the same empty
      // state as the no-argument constructor.
      f = new FieldFormats(in);
    }

    /**
     * @param defaultNumberFormat the defaultNumberFormat to set
     * @return this
     */
    public Builder setDefaultNumberFormat(String defaultNumberFormat) {
      f.defaultNumberFormat = defaultNumberFormat;
      return this;
    }

    /**
     * @param defaultDateFormat the defaultDateFormat to set
     * @return this
     */
    public Builder setDefaultDateFormat(String defaultDateFormat) {
      f.defaultDateFormat = defaultDateFormat;
      return this;
    }

    /**
     * @param defaultTimeFormat the defaultTimeFormat to set
     * @return this
     */
    public Builder setDefaultTimeFormat(String defaultTimeFormat) {
      f.defaultTimeFormat = defaultTimeFormat;
      return this;
    }

    /**
     * @param defaultStringFormat the defaultStringFormat to set
     * @return this
     */
    public Builder setDefaultStringFormat(String defaultStringFormat) {
      f.defaultStringFormat = defaultStringFormat;
      return this;
    }

    /**
     * @param count the count to set
     * @return this
     */
    public Builder setCount(Integer count) {
      f.count = count;
      return this;
    }

    /**
     * @param numberFormats the numberFormats to set
     * @return this
     */
    public Builder setNumberFormats(List<NumberFormat> numberFormats) {
      // Stores the caller's list itself. build then copies its entries into a new list, so later
      // changes to the caller's list reach later builds but not objects already built.
      f.numberFormats = numberFormats;
      return this;
    }

    /**
     * @param decoratedFormats the decoratedFormats to set
     * @return this
     */
    public Builder setDecoratedFormats(List<DecoratedFormat> decoratedFormats) {
      f.decoratedFormats = decoratedFormats;
      return this;
    }

    /**
     * @param dateFormats the dateFormats to set
     * @return this
     */
    public Builder setDateFormats(List<DateFormat> dateFormats) {
      f.dateFormats = dateFormats;
      return this;
    }

    /**
     * @param timeFormats the timeFormats to set
     * @return this
     */
    public Builder setTimeFormats(List<TimeFormat> timeFormats) {
      f.timeFormats = timeFormats;
      return this;
    }

    /**
     * @param stringFormats the stringFormats to set
     * @return this
     */
    public Builder setStringFormats(List<StringFormat> stringFormats) {
      f.stringFormats = stringFormats;
      return this;
    }

    /**
     * Construct {@link FieldFormats} instance from current {@link Builder} state.
     *
     * @return {@link FieldFormats} instance containing current {@link Builder} state.
     */
    public FieldFormats build() {
      // Each call returns a new instance with its own list objects; count is taken as set and is
      // not derived from the list sizes.
      return new FieldFormats(this.f);
    }
  }
}
