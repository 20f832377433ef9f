/*
 * Builds the shared test fixtures for the data-model classes through their Builders and keeps no
 * state between calls. The small factories (label, time, number, string, clusters) feed the larger
 * ones: formats uses time, number and string; age and colour use label, number and string;
 * summaries uses clusters. full then joins formats, groups, counts, fields and summaries into one
 * DataModel. The names "age", "colour", "str1" and the numbers used for statistics are repeated
 * across factories so the sections describe the same data.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.dataSummaries.Category;
import com.qualara.datamodel.dataSummaries.Cluster;
import com.qualara.datamodel.dataSummaries.ContinuousStat;
import com.qualara.datamodel.dataSummaries.DatasetSummaries;
import com.qualara.datamodel.dataSummaries.DiscreteStat;
import com.qualara.datamodel.dataSummaries.DistributionSummary;
import com.qualara.datamodel.dataSummaries.FieldSummaries;
import com.qualara.datamodel.dataSummaries.FieldSummary;
import com.qualara.datamodel.dataSummaries.OverallSummaries;
import com.qualara.datamodel.dataSummaries.Percentile;
import com.qualara.datamodel.dataSummaries.Percentiles;
import com.qualara.datamodel.dataSummaries.RecordCountsExt;
import com.qualara.datamodel.dataSummaries.Statistic;

import java.util.Arrays;
import java.util.Locale;

/**
 * Builds the models the tests share, through the library's own Builders.
 */
final class Models {
	private Models() {
	}

	static DisplayLabel label(final String text, final Locale lang) {
		// Returns an anonymous subclass of DisplayLabel whose instance initializer sets the
		// inherited label and locale fields directly; the parameters are final so the initializer
		// may read them.
		return new DisplayLabel() {
			{
				label = text;
				locale = lang;
			}
		};
	}

	/**
	 * An hours-minutes-seconds format with a colon separator and padded units, so "hh:mm:ss" fills
	 * exactly the width of 8 with no decimal places.
	 */
	static TimeFormat time(String name) {
		return new TimeFormat.Builder().setName(name).setFormatType(TimeFormatType.HMS).setWidth(8).setDecimalPlaces(0)
				.setSeparator(DateTimeUnitsSeparator.COLON).setPaddedHMS(true).build();
	}

	/**
	 * A standard number format of width 8 with two decimals, a period as decimal symbol, comma
	 * grouping and right alignment; age and formats both use it under different names.
	 */
	static NumberFormat number(String name) {
		return new NumberFormat.Builder().setName(name).setFormatType(NumberFormatType.STANDARD).setWidth(8)
				.setDecimalPlaces(2).setDecimalSymbol(DecimalSymbol.PERIOD).setGroupingSymbol(NumberGroupingSymbol.COMMA)
				.setAlignment(FormatAlignmentType.RIGHT).build();
	}

	static StringFormat string(String name, int width) {
		return new StringFormat.Builder().setName(name).setWidth(width).build();
	}

	static FieldFormats formats() {
		// Width 10 fits a four-digit year and two-digit month and day joined by two dashes. The
		// nested time format named "dateTime" lets a round trip show that the child format
		// survives.
		DateFormat date = new DateFormat.Builder().setName("date1").setFormatType(DateFormatType.YMD).setWidth(10)
				.setDecimalPlaces(0).setSeparator(DateTimeUnitsSeparator.DASH).setNamesLocal(true)
				.setTimeFormat(time("dateTime")).build();
		// A currency format with a "$" prefix and custom currency type 1, kept alongside the plain
		// number format so the decorated list is not empty.
		DecoratedFormat money = new DecoratedFormat.Builder().setName("money").setFormatType(DecoratedFormatType.CURRENCY)
				.setWidth(12).setDecimalPlaces(2).setDecimalSymbol(DecimalSymbol.PERIOD)
				.setGroupingSymbol(NumberGroupingSymbol.COMMA).setPrefix("$").setCustomCurrType(1).build();
		// The defaults "num1" and "str1" name the formats placed in the number and string lists.
		// The count of 5 equals the formats listed here, one in each of the five lists.
		return new FieldFormats.Builder().setDefaultNumberFormat("num1").setDefaultStringFormat("str1").setCount(5)
				.setNumberFormats(Arrays.asList(number("num1"))).setDecoratedFormats(Arrays.asList(money))
				.setDateFormats(Arrays.asList(date)).setTimeFormats(Arrays.asList(time("time1")))
				.setStringFormats(Arrays.asList(string("str1", 20))).build();
	}

	static FieldGroups groups() {
		// One multiple-dichotomy group counting the value "1" over the fields named age and
		// colour, which are the names used by age() and colour().
		return new FieldGroups.Builder().addFieldGroup(new FieldGroup.Builder().setName("answers")
				.setGroupType(GroupType.MULTIPLE_DICHOTOMY).setCountedValue("1").addFieldName("age")
				.addFieldName("colour").build()).build();
	}

	static RecordCounts counts() {
		// Unweighted count 100, weighted 98.5, dropped 2 and bad-weight 1.
		return new RecordCounts.Builder().setUnweightedCounts(100.0).setWeightedCount(98.5).setDroppedCount(2.0)
				.setBadWeightCount(1.0).build();
	}

	/** A continuous field with labels in two languages, a range, missing values, a format and statistics. */
	static Field age() {
		// Null counts as missing but whitespace does not; values from -9 to -1 and the code "999",
		// labelled "refused", are also missing.
		MissingValues missing = new MissingValues.Builder().setTreatNullAsMissing(true).setTreatWhitespaceAsMissing(false)
				.setRange(new Range.Builder().setMinValue(-9L).setMaxValue(-1L).build())
				.setPlainValues(new PlainValues.Builder().addPlainValue(new PlainValue.Builder().setValue("999")
						.setDisplayLabel("refused").build()).build()).build();
		// The range mixes a Long minimum with a Double maximum, and the statistics mean of 41.5
		// matches the mean in summaries().
		BaseFieldContent content = new BaseFieldContent.Builder()
				.setDisplayLabels(Arrays.asList(label("Age", Locale.ENGLISH), label("Âge", Locale.FRENCH)))
				.setRange(new Range.Builder().setMinValue(0L).setMaxValue(120.5).build()).setMissingValues(missing)
				.setFieldFormat(new FieldFormat.Builder().setNumberFormat(number("ageFormat")).build())
				.setContinuousStatistics(new ContinuousStatistics.Builder().setSumFreqWts(100.0).setSumCompWts(98.0)
						.setMinimum(0.0).setMaximum(99.0).setMean(41.5).setExactMinimum(0).build()).build();
		return new Field.Builder().setName("age").setMeasure(Measure.CONTINUOUS).setStorage(Storage.INT)
				.setRole(Role.INPUT).setBaseFieldContent(content).build();
	}

	/** A nominal field with values, labels, categories, a model field and a nested BaseField. */
	static Field colour() {
		// "r" carries a flag, the training partition, an English display label and a French one;
		// "g" has only its value.
		ValidValue red = new ValidValue.Builder().setValue("r").setFlagValue(true).setDefinePartition(Partition.TRAINING)
				.setDisplayLabel("red").setDisplayLabels(Arrays.asList(label("rouge", Locale.FRENCH))).build();
		// The value label "Red" for "r" is separate from the display label "red". The format names
		// the shared "str1" and also holds an inline four-wide format.
		BaseFieldContent content = new BaseFieldContent.Builder()
				.setValues(new ValidValues.Builder().addValidValue(red)
						.addValidValue(new ValidValue.Builder().setValue("g").build()).build())
				.setValueLabels(new ValueLabels.Builder().setPlainValues(new PlainValues.Builder()
						.addPlainValue(new PlainValue.Builder().setValue("r").setDisplayLabel("Red").build()).build()).build())
				.setFieldFormat(new FieldFormat.Builder().setUseNamedFormat("str1").setStringFormat(string("colourFormat", 4)).build())
				.setModelField(new ModelField.Builder().setRole(ModelFieldRole.PREDICTED_VALUE)
						.setRuleFeature(RuleFeature.CONSEQUENT).setTargetField("target").setTargetFieldStorage(Storage.STRING).build())
				.setDiscreteStatistics(new DiscreteStatistics.Builder().addCategoryFreq(new CategoryFreq.Builder()
						.setCategory("r").setSumFreqWts(3.0).build()).build()).build();
		// A nested base field with its own name, integer storage and a range from 1 to 3, separate
		// from the string storage of colour itself.
		BaseField base = new BaseField.Builder().setName("colourCode").setMeasure(Measure.NOMINAL).setStorage(Storage.INT)
				.setRole(Role.TARGET).setBaseFieldContent(new BaseFieldContent.Builder()
						.setRange(new Range.Builder().setMinValue(1L).setMaxValue(3L).build()).build()).build();
		return new Field.Builder().setName("colour").setMeasure(Measure.NOMINAL).setStorage(Storage.STRING)
				.setRole(Role.TARGET).setMaxStringLength(8).setDisplayLabel("Colour").setBaseFieldContent(content)
				.setBaseField(base).build();
	}

	/** A list field of polygons. */
	static Field shape() {
		// A polygon with two coordinates, wkid 4326 with its matching coordinate-system name, and
		// an envelope built directly from four doubles.
		GeoElement geo = new GeoElement.Builder().setType(GeometryType.POLYGON).setCoordinates(2).setWkid(4326)
				.setCsname("WGS 84").setIsProjected(false).setEnvelope(new GeoEnvelope(0.0, 1.0, 1.0, 0.0)).build();
		// A list structure of depth 1 with typeless measure and no role, whose content holds only
		// the geometry.
		return new Field.Builder().setName("shape").setMeasure(Measure.TYPELESS).setStorage(Storage.STRING)
				.setRole(Role.NONE).setStructure(Structure.LIST).setDepth(1)
				.setBaseFieldContent(new BaseFieldContent.Builder().setGeoElement(geo).build()).build();
	}

	static Fields fields() {
		// The fields are kept in the order age, colour, shape.
		return new Fields(age(), colour(), shape());
	}

	static DistributionSummary clusters() {
		// Two clusters, 0 to 50 with 60 records and 50 to 120.5 with 40; together they count 100,
		// the unweighted count, and the top bound equals the maximum of the age range.
		return new DistributionSummary.Builder().setMode(12.0).setClusters(Arrays.asList(
				new Cluster.Builder().setLower(0.0).setUpper(50.0).setCount(60).build(),
				new Cluster.Builder().setLower(50.0).setUpper(120.5).setCount(40).build())).build();
	}

	static DatasetSummaries summaries() {
		// One percentile, rank 25 with score 20, plus an interquartile range of 30.
		Percentiles percentiles = new Percentiles.Builder().setInterQuartileRange(30.0).setPercentiles(Arrays.asList(
				new Percentile.Builder().setRank(25.0).setScore(20.0).build())).build();
		// 98 valid plus 2 missing gives the 100 records. The sum 4150 equals the mean 41.5 times
		// 100, and there are exactly two statistics, which SectionsTest counts.
		FieldSummary ageSummary = new FieldSummary.Builder().setFieldName("age").setValidCount(98).setMissingCount(2)
				.setStatistics(Arrays.asList(new Statistic.Builder().setName("median").setValue(40.0).build(),
						new Statistic.Builder().setName("sum").setValue(4150.0).build()))
				.setContinuousStatisticsExt(new ContinuousStat.Builder().setMean(41.5).setStdDev(12.25)
						.setPercentiles(percentiles).setDistributionSummary(clusters()).build()).build();
		// A discrete summary: "r" counts 3 and has 75.0 percent, since 3 of 3 + 1 = 4 is 75%; "g"
		// counts 1 and has no percentage.
		DistributionSummary categories = new DistributionSummary.Builder().setDiscrete(true).setCategories(Arrays.asList(
				new Category.Builder().setValue("r").setCount(3).setPercentage(75.0).build(),
				new Category.Builder().setValue("g").setCount(1).build())).build();
		FieldSummary colourSummary = new FieldSummary.Builder().setFieldName("colour").setCurrent(true)
				.setDiscreteStatisticsExt(new DiscreteStat.Builder().setMode("r").setDistributionSummary(categories).build())
				.build();
		// The overall section holds an empty RecordCountsExt, and the field summaries are added
		// age first, then colour.
		return new DatasetSummaries.Builder()
				.setOverallSummaries(new OverallSummaries.Builder().setCurrent(true).setIncludeUMissing(false)
						.setIncludeNotValid(true).setRecordCountsExt(new RecordCountsExt()).build())
				.setFieldSummaries(new FieldSummaries.Builder().addFieldSummary(ageSummary).addFieldSummary(colourSummary)
						.build()).build();
	}

	/** A model holding every section. */
	static DataModel full() {
		return new DataModel.Builder().setFieldFormats(formats()).setFieldGroups(groups()).setRecordCounts(counts())
				.setFields(fields()).setDataSummaries(summaries()).build();
	}
}
