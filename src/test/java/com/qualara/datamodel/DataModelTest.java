/*
 * Exercises DataModel end to end on the Models fixtures. Writing through toXmlString, write,
 * asBinary and drain must give the same text, and reading it back through fromXMLString or read
 * must give an equal model even after reformatting. The derivation methods must leave the source
 * model unchanged. Field lookup, the DataModelUtils list-field helpers and the caller-supplied
 * meta graph builder are checked with small hand-built models.
 */
package com.qualara.datamodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.utils.DataModelUtils;
import com.qualara.utilities.graph.PropertyGraph;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;

public class DataModelTest {

	@Test
	public void buildsAndWritesAModel() throws Exception {
		DataModel dm = Models.full();
		String xml = dm.toXmlString();
		assertTrue(xml.contains("<Field name=\"shape\" measure=\"typeless\" storage=\"string\" role=\"none\" structure=\"list\" depth=\"1\">"));
		StringWriter sw = new StringWriter();
		dm.write(XMLOutputFactory.newInstance().createXMLStreamWriter(sw));
		// write on a plain StAX writer must give exactly the toXmlString text, and asBinary the
		// UTF-8 bytes of that text.
		assertEquals(xml, sw.toString());
		assertArrayEquals(xml.getBytes(StandardCharsets.UTF_8), dm.asBinary().readAllBytes());

		// A model given only record counts, with no fields, must fail when written.
		assertThrows(DataModelException.class, () -> new DataModel.Builder().setRecordCounts(Models.counts()).build().toXmlString());
	}

	@Test
	public void drainWritesTheBytesOfAsBinaryForLargeModels() throws Exception {
		List<Field> fields = new ArrayList<Field>();
		// A thousand fields push the output past 65535 bytes, so drain is checked on output larger
		// than 64 KiB.
		for (int i = 0; i < 1000; i++) {
			fields.add(new Field("field" + i, Measure.CONTINUOUS, Storage.REAL, Role.INPUT));
		}
		DataModel dm = new DataModel.Builder().setFields(new Fields.Builder().addFields(fields).build()).build();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		dm.drain(out);
		assertTrue(out.size() > 65535);
		assertArrayEquals(dm.asBinary().readAllBytes(), out.toByteArray());
	}

	@Test
	public void readsEverySection() throws Exception {
		DataModel dm = Models.full();
		String xml = dm.toXmlString();
		DataModel back = new DataModel();
		back.fromXMLString(xml);
		assertEquals(dm, back);

		// Hand-indented: empty elements self-closed, a comment and indentation between all tags.
		String indented = xml.replaceAll("<(\\w+)([^<>]*)></\\1>", "<$1$2/>").replace("><", ">\n  <!-- note -->\n  <");
		DataModel fromIndented = new DataModel();
		fromIndented.fromXMLString(indented);
		assertEquals(dm, fromIndented);

		// The reader is handed over still at the document start, without a nextTag call.
		XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(indented));
		DataModel read = new DataModel();
		read.read(reader);
		assertEquals(dm, read);
		assertEquals("en", read.getFields().getField("age").getBaseFieldContent().getDisplayLabels().get(0).getLocale().getLanguage());
	}

	@Test
	public void derivesModelsWithoutChangingTheSource() {
		DataModel dm = Models.full();
		DataModel continuous = dm.filterFields(f -> f.getMeasure() == Measure.CONTINUOUS);
		assertEquals(1, continuous.getFields().getNumberOfFields());
		assertEquals("age", continuous.getFields().getField(0).getName());
		// The filtered model keeps the very same field-format object, not a copy.
		assertSame(dm.getFieldFormats(), continuous.getFieldFormats());

		DataModel renamed = dm.map(f -> new Field(f.getName().toUpperCase(), f.getMeasure(), f.getStorage(), f.getRole()));
		assertEquals("COLOUR", renamed.getFields().getField(1).getName());

		// withFields appends, so the new field takes position 3 after age, colour and shape, while
		// the source keeps three fields and still equals a fresh Models.full().
		DataModel more = dm.withFields(new Field("extra", Measure.FLAG, Storage.INT, Role.INPUT));
		assertEquals(Integer.valueOf(3), more.getFields().getFieldPos("extra"));
		assertEquals(3, dm.getFields().getNumberOfFields());
		assertEquals(Models.full(), dm);
	}

	@Test
	public void looksFieldsUp() {
		Fields fields = Models.fields();
		assertEquals("colour", fields.getField(1).getName());
		assertEquals(Integer.valueOf(2), fields.getFieldPos("shape"));
		assertEquals(Storage.INT, fields.getField("age").getStorage());
		// Positions are zero-based: index 3 of three fields and an unknown name both give null
		// rather than throwing.
		assertNull(fields.getField(3));
		assertNull(fields.getField("nothing"));
		List<String> names = new ArrayList<String>();
		for (Field f : fields) {
			names.add(f.getName());
		}
		assertEquals(List.of("age", "colour", "shape"), names);

		// A list field of depth 0 comes before shape, so getFirstListField picks flat while
		// getFirstNestedListField passes it over for shape, a list of depth 1.
		Field flat = new Field.Builder().setName("flat").setStructure(Structure.LIST).setDepth(0).build();
		DataModel dm = new DataModel.Builder().setFields(new Fields(Models.age(), flat, Models.shape())).build();
		assertEquals("flat", DataModelUtils.getFirstListField(dm).getName());
		assertEquals("shape", DataModelUtils.getFirstNestedListField(dm).getName());
		assertNull(DataModelUtils.getFirstListField(Models.full().filterFields(f -> f.getStructure() != Structure.LIST)));
	}

	@Test
	public void buildsAMetaGraphFromTheCallersBuilder() {
		List<String> names = new ArrayList<String>();
		PropertyGraph graph = new PropertyGraph() {
		};
		DataModel dm = new DataModel.Builder().setMetaGraphBuilder(name -> {
			names.add(name);
			return graph;
		}).setFields(Models.fields()).build();
		// The copy constructor keeps the builder, and getMetaGraph returns the builder's graph;
		// the builder must have run exactly once, with the name sales, and a model without a
		// builder gives null.
		assertSame(graph, new DataModel(dm).getMetaGraph("sales"));
		assertEquals(List.of("sales"), names);
		assertNull(Models.full().getMetaGraph("sales"));
	}
}
