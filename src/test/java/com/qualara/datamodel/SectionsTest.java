/*
 * Writes the formats, groups, counts and dataset summaries to XML, reads them back and checks that
 * the result equals the source. It then calls read(XMLStreamReader) of single classes on
 * hand-written XML and checks the results: re-reading replaces the content, clusters and
 * categories mix in one summary, Range keeps the number kind of each bound, and bad numbers raise
 * DataModelException. Each read call gets a reader placed on its root element by on.
 */
package com.qualara.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.datamodel.dataSummaries.Cluster;
import com.qualara.datamodel.dataSummaries.DatasetSummaries;
import com.qualara.datamodel.dataSummaries.DistributionSummary;
import com.qualara.datamodel.dataSummaries.FieldSummaries;
import com.qualara.datamodel.dataSummaries.FieldSummary;
import com.qualara.datamodel.exceptions.DataModelException;

import java.io.StringReader;
import java.util.Iterator;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;

public class SectionsTest {

	/**
	 * Wraps the string in a StAX reader and calls nextTag to move from the document start to the
	 * first start tag, skipping any whitespace before it.
	 */
	private static XMLStreamReader on(String xml) throws Exception {
		XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
		reader.nextTag();
		return reader;
	}

	@Test
	public void writesAndReadsFormatsGroupsAndCounts() {
		FieldFormats formats = Models.formats();
		FieldFormats back = FieldFormats.fromXmlString(formats.toXmlString());
		assertEquals(formats, back);
		// Checks that the time format nested in the date format is read back by its own name, not
		// only as part of the equality of the whole.
		assertEquals("dateTime", back.getDateFormats().iterator().next().getTimeFormat().getName());
		FieldGroups groups = Models.groups();
		assertEquals(groups, FieldGroups.fromXmlString(groups.toXmlString()));
		RecordCounts counts = Models.counts();
		assertEquals(counts, RecordCounts.fromXmlString(counts.toXmlString()));
	}

	@Test
	public void writesAndReadsDatasetSummaries() throws Exception {
		DatasetSummaries ds = Models.summaries();
		DatasetSummaries back = DatasetSummaries.fromXmlString(ds.toXmlString());
		assertEquals(ds, back);
		// The iterator follows the order in which Models.summaries() added them: age first, then
		// colour.
		Iterator<FieldSummary> summaries = back.getFieldSummaries().iterator();
		FieldSummary age = summaries.next();
		assertEquals(2, age.getNumberOfStatistics());
		Iterator<Cluster> clusters = age.getContinuousStatisticsExt().getDistributionSummary().getClusters().iterator();
		// The clusters come back in written order, 60 and then 40.
		assertEquals(Integer.valueOf(60), clusters.next().getCount());
		assertEquals(Integer.valueOf(40), clusters.next().getCount());
		// The second summary is colour, whose category distribution was built with the discrete
		// flag set.
		assertTrue(summaries.next().getDiscreteStatisticsExt().getDistributionSummary().isDiscrete());

		FieldSummaries fs = back.getFieldSummaries();
		assertEquals(age, fs.getFieldSummary("age"));
		// Reading into an existing FieldSummaries replaces what it held: after the read, "x" is
		// found and the earlier "age" lookup returns null.
		fs.read(on("<FieldSummaries><FieldSummary fieldName=\"x\"/><FieldSummary fieldName=\"y\"/></FieldSummaries>"));
		assertEquals("x", fs.getFieldSummary("x").getFieldName());
		assertNull(fs.getFieldSummary("age"));
	}

	@Test
	public void readsClustersAndCategoriesTogether() throws Exception {
		DistributionSummary ds = new DistributionSummary();
		// A Category and a Cluster in one DistributionSummary are both kept, each in its own list.
		ds.read(on("<DistributionSummary><Category value=\"a\" count=\"1\"/><Cluster lower=\"0.0\" upper=\"1.0\" count=\"3\"/></DistributionSummary>"));
		// getExactSizeIfKnown returns -1 when the size is unknown, so asserting 1 also requires a
		// sized spliterator.
		assertEquals(1, ds.getCategories().spliterator().getExactSizeIfKnown());
		assertEquals(Integer.valueOf(3), ds.getClusters().iterator().next().getCount());
		assertEquals(1, ds.getClusters().spliterator().getExactSizeIfKnown());
	}

	@Test
	public void readsRangeBoundsAsWritten() throws Exception {
		Range range = new Range();
		// The integer text "5" is read as a Long and "2.5" as a Double, and both are kept as
		// written even though the minimum is above the maximum.
		range.read(on("<Range minValue=\"5\" maxValue=\"2.5\"/>"));
		assertEquals(Long.valueOf(5), range.getMinValue());
		assertEquals(Double.valueOf(2.5), range.getMaxValue());
		// A non-numeric bound raises DataModelException, and its message begins with the code
		// AEQJL0007E.
		DataModelException e = assertThrows(DataModelException.class, () -> new Range().read(on("<Range minValue=\"abc\"/>")));
		assertTrue(e.getMessage(), e.getMessage().startsWith("AEQJL0007E"));

		GeoElement geo = new GeoElement();
		// isProjected "true" becomes Boolean.TRUE, and the child envelope is read with only
		// leftUpperX set, read through its field.
		geo.read(on("<Geo type=\"point\" coordinates=\"2\" wkid=\"1\" csname=\"c\" isProjected=\"true\"><GeoEnvelope leftUpperX=\"1.5\"/></Geo>"));
		assertEquals(Boolean.TRUE, geo.getIsProjected());
		assertEquals(Double.valueOf(1.5), geo.getEnvelope().leftUpperX);
		// A non-numeric value inside the nested envelope also raises DataModelException.
		assertThrows(DataModelException.class, () -> new GeoElement().read(on("<Geo type=\"point\" coordinates=\"2\"><GeoEnvelope leftUpperX=\"x\"/></Geo>")));
	}
}
