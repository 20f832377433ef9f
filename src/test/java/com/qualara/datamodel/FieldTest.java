/*
 * Checks Field.isUserMissing against listed missing values, an inclusive range and the null and
 * whitespace flags. It then round-trips single fields through toXmlString and fromXmlString and
 * checks the text of read errors. The two helpers build a field named f whose base content holds
 * only the given missing-value definition.
 */
package com.qualara.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.datamodel.exceptions.DataModelException;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;

public class FieldTest {

	private static Field withMissing(Storage storage, MissingValues missing) {
		return new Field.Builder().setName("f").setStorage(storage)
				.setBaseFieldContent(new BaseFieldContent.Builder().setMissingValues(missing).build()).build();
	}

	private static MissingValues.Builder listing(String... values) {
		PlainValues.Builder plain = new PlainValues.Builder();
		for (String v : values) {
			plain.addPlainValue(new PlainValue.Builder().setValue(v).build());
		}
		return new MissingValues.Builder().setPlainValues(plain.build());
	}

	@Test
	public void matchesListedMissingValuesByTheCandidatesType() {
		// Listed values are strings matched by the candidate's type: 5 and 5L match "5",
		// 5000000000L matches as a long and 2.5 matches "2.5", while the string "5.0" matches
		// nothing.
		Field f = withMissing(Storage.INT, listing("5", "5000000000", "2.5", "x").build());
		assertTrue(f.isUserMissing(5));
		assertTrue(f.isUserMissing(5L));
		assertTrue(f.isUserMissing(5000000000L));
		assertTrue(f.isUserMissing(2.5));
		assertTrue(f.isUserMissing("x"));
		assertFalse(f.isUserMissing(6));
		assertFalse(f.isUserMissing(6000000000L));
		assertFalse(f.isUserMissing("5.0"));
		// With no missing-value definition at all, null is not missing.
		assertFalse(new Field("f", Measure.NOMINAL, Storage.INT, Role.INPUT).isUserMissing(null));
	}

	@Test
	public void appliesTheMissingRangeInclusivelyToNumbersOnly() {
		// The range 1 to 9 includes both ends, so 9.0 is missing and 9.5 is not; the string "5"
		// does not fall in it, and neither does 5 on a field stored as STRING.
		MissingValues range = new MissingValues.Builder().setRange(new Range.Builder().setMinValue(1L).setMaxValue(9L).build()).build();
		Field f = withMissing(Storage.REAL, range);
		assertTrue(f.isUserMissing(1));
		assertTrue(f.isUserMissing(9.0));
		assertFalse(f.isUserMissing(9.5));
		assertFalse(f.isUserMissing("5"));
		assertFalse(withMissing(Storage.STRING, range).isUserMissing(5));
		// With only a maximum of 0 set, the range has no lower end, and -3 counts as missing.
		assertTrue(withMissing(Storage.REAL, new MissingValues.Builder().setRange(new Range.Builder().setMaxValue(0).build()).build())
				.isUserMissing(-3));
	}

	@Test
	public void treatsNullAndWhitespaceByTheFlagsOrTheirDefaults() {
		// With both flags unset, null counts as missing and whitespace does not; setting them
		// below reverses both results.
		Field unset = withMissing(Storage.STRING, listing().build());
		assertTrue(unset.isUserMissing(null));
		assertFalse(unset.isUserMissing("  "));
		Field set = withMissing(Storage.STRING, listing().setTreatNullAsMissing(false).setTreatWhitespaceAsMissing(true).build());
		assertFalse(set.isUserMissing(null));
		assertTrue(set.isUserMissing("  "));
	}

	@Test
	public void writesAndReadsOneField() {
		for (Field f : Models.fields()) {
			assertEquals(f, Field.fromXmlString(f.toXmlString()));
		}
		Field colour = Field.fromXmlString(Models.colour().toXmlString());
		assertEquals("colourCode", colour.getBaseField().getName());
		assertEquals("rouge", colour.getBaseFieldContent().getValues().iterator().next().iterator().next().getLabel());
		FieldFormat twoFormats = new FieldFormat.Builder().setNumberFormat(Models.number("n")).setStringFormat(Models.string("s", 4)).build();
		Field f = new Field.Builder().setName("f").setBaseFieldContent(new BaseFieldContent.Builder().setFieldFormat(twoFormats).build()).build();
		assertEquals(twoFormats, Field.fromXmlString(f.toXmlString()).getBaseFieldContent().getFieldFormat());

		// A field built with only a measure set cannot be written, and the message starts with the
		// write code AEQJL0002E.
		DataModelException e = assertThrows(DataModelException.class, () -> new Field.Builder().setMeasure(Measure.FLAG).build().toXmlString());
		assertTrue(e.getMessage(), e.getMessage().startsWith("AEQJL0002E"));
	}

	@Test
	public void explainsReadErrorsInWords() throws Exception {
		XMLStreamReader reader = XMLInputFactory.newInstance()
				.createXMLStreamReader(new StringReader("<Fields count=\"1\"><Field measure=\"nominal\"/></Fields>"));
		// nextTag puts the reader on the Fields start tag, where the read methods look for it.
		reader.nextTag();
		DataModelException e = assertThrows(DataModelException.class, () -> new Fields().read(reader));
		assertEquals("AEQJL0003E: Error reading XML Fields", e.getMessage());
		// A Field without a name fails one level down: the outer message names Fields, and its
		// cause names the BaseField name attribute.
		assertEquals("AEQJL0003E: Error reading XML BaseField name", e.getCause().getMessage());

		e = assertThrows(DataModelException.class, () -> RecordCounts.fromXmlString("<RecordCounts weightedCount=\"1\" droppedCount=\"0\"/>"));
		assertEquals("AEQJL0000E: RecordCounts needs the attribute unweightedCount.", e.getCause().getCause().getMessage());
		// The missing attribute is named two causes deep, and the outer message must contain no
		// raw { from an unfilled placeholder.
		assertFalse(e.getMessage(), e.getMessage().contains("{"));
	}
}
