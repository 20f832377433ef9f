/*
 * Merges several data models, keyed by stream id, into one output data model that holds only the
 * requested fields of each stream. Both public methods first pick one default number, date, time
 * and string format name, each from the first model that defines it. A later name that clashes
 * with an earlier pick gets a letter suffix, and the matching named format is copied under that
 * name. They then walk the requested stream ids and field names and look up each field in its
 * stream's model. getOutputDataModel rebuilds each field, while getDataModelWithPrefix copies it
 * and can prefix its name with the stream id. With exactly one input model, that model's own field
 * formats and field groups are reused instead of the merged ones.
 */
package com.qualara.datamodel.utils;

import com.qualara.datamodel.BaseFieldContent;
import com.qualara.datamodel.DataModel;
import com.qualara.datamodel.DateFormat;
import com.qualara.datamodel.DecoratedFormat;
import com.qualara.datamodel.Field;
import com.qualara.datamodel.FieldFormat;
import com.qualara.datamodel.FieldFormats;
import com.qualara.datamodel.Fields;
import com.qualara.datamodel.GeoElement;
import com.qualara.datamodel.Measure;
import com.qualara.datamodel.MissingValues;
import com.qualara.datamodel.NumberFormat;
import com.qualara.datamodel.Range;
import com.qualara.datamodel.StringFormat;
import com.qualara.datamodel.Structure;
import com.qualara.datamodel.TimeFormat;
import com.qualara.datamodel.ValidValues;
import com.qualara.datamodel.ValueLabels;
import com.qualara.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility to merge Data Models
 *
 */
public class DMMergeUtils {

	/**
	 * The method to merge data model.
	 * 
	 */	
	public static DataModel getOutputDataModel(Map<String, Collection<String>> outputFields, Map<String, DataModel> dataModelsMap){
		// Models are listed in the map's key iteration order, and every first-found choice below
		// depends on that order, so the map's ordering decides which model's defaults win.
		final List<DataModel> dmList= new ArrayList<DataModel>();
		Iterator<String> ite= dataModelsMap.keySet().iterator();
		while(ite.hasNext()){
			String streamId= ite.next();
			dmList.add(dataModelsMap.get(streamId));
		}
		// Order matters here: each later default is made unique against the ones chosen before it.
		// For example, if the number and date defaults are both "Fmt", the date default becomes
		// "FmtA", and a time default "Fmt" becomes "FmtB". The number default is never renamed.
		String _defaultNumFormat= getDefaultNumberFormat(dmList);
		String _defaultDateFormat= getDefaultDateFormat(new String[]{_defaultNumFormat}, dmList);
		String _defaultTimeFormat= getDefaultTimeFormat(new String[]{_defaultNumFormat, _defaultDateFormat}, dmList);
		String _defaultStringFormat= getDefaultStringFormat(new String[]{_defaultNumFormat, _defaultDateFormat, _defaultTimeFormat}, dmList);
		
		// Each list holds at most one format. It is the named format that matches a model's
		// default, copied under the possibly renamed default name, so the merged default names
		// point at formats that exist in the merged lists.
		final ArrayList<NumberFormat> _numberFormats= getNumberFormatArray(_defaultNumFormat, dmList);
		final ArrayList<DateFormat> _dateFormats= getDateFormatArray(_defaultDateFormat, dmList);
		final ArrayList<TimeFormat> _timeFormats= getTimeFormatArray(_defaultTimeFormat, dmList);
		final ArrayList<StringFormat> _stringFormats= getStringFormatArray(_defaultStringFormat, dmList);
		// When no model defines any default, no merged FieldFormats is built below for the case of
		// zero or several models.
		final boolean _foundFormat= _defaultNumFormat != null || _defaultDateFormat != null || _defaultTimeFormat != null || _defaultStringFormat != null;

		final List<Field> fieldList= new ArrayList<Field>();
		// Fields are gathered per stream id in the iteration order of outputFields, and within a
		// stream in the order of its name collection. A name listed twice is added twice.
		Iterator<String> fieldKeyIterator= outputFields.keySet().iterator();
		while(fieldKeyIterator.hasNext()){
			final String streamOrderId= fieldKeyIterator.next();
			Collection<String> fieldNames= outputFields.get(streamOrderId);
			for(final String fieldName : fieldNames){
				DataModel dataModel= null;
				// Finds the model whose key equals the stream id. A stream id with no model, or a
				// field name the model lacks, is skipped without error.
				Iterator<String> dmKeyIterator= dataModelsMap.keySet().iterator();
				while(dmKeyIterator.hasNext()){
					String streamId= dmKeyIterator.next();
					if(streamOrderId.equals(streamId)){
						dataModel= dataModelsMap.get(streamId);
						break;
					}
				}	
				if(dataModel!= null){
					List<DataModel> dataModelList= new ArrayList<DataModel>();
					dataModelList.add(dataModel);
					// Default names are recomputed for this one model so that getFieldFormat can
					// rename the inline formats of its fields to them. The uniqueness checks still
					// compare against the merged defaults, not against this model's own numFormat
					// or dateFormat.
					String numFormat= getDefaultNumberFormat(dataModelList);
					String dateFormat= getDefaultDateFormat(new String[]{_defaultNumFormat}, dataModelList);
					String timeFormat= getDefaultTimeFormat(new String[]{_defaultNumFormat, _defaultDateFormat}, dataModelList);
					String stringFormat= getDefaultStringFormat(new String[]{_defaultNumFormat, _defaultDateFormat, _defaultTimeFormat}, dataModelList);
					
					// getFieldFormat reads this list by index: 0 is number, 1 is date, 2 is time
					// and 3 is string. The insertion order must therefore stay as it is; any entry
					// may be null.
					List<String> formatNames= new ArrayList<String>();
					formatNames.add(numFormat);
					formatNames.add(dateFormat);
					formatNames.add(timeFormat);
					formatNames.add(stringFormat);
					
					Field f= dataModel.getFields().getField(fieldName);
					if(f!= null){
						BaseFieldContent.Builder baseFieldContentBuilder= new BaseFieldContent.Builder();
						// Exactly one of range or valid values is copied. Continuous fields get
						// the range, and every other measure, including a null measure, gets the
						// valid values.
						if(Measure.CONTINUOUS== f.getMeasure()){
							baseFieldContentBuilder= baseFieldContentBuilder.setRange(getRange(f.getName(), dataModel));
						}
						if(Measure.CONTINUOUS!= f.getMeasure()){
							baseFieldContentBuilder= baseFieldContentBuilder.setValues(getValues(f.getName(), dataModel));
						}
						// Each part is looked up again by name in the model's field list. The
						// lookup takes the first field of that name that has the part, so a part
						// can come from a different same-named field than f.
						baseFieldContentBuilder.
								setMissingValues(getMissingValues(f.getName(), dataModel)).
								setValueLabels(getValueLabels(f.getName(), dataModel)).
								setFieldFormat(getFieldFormat(f.getName(), dataModel, formatNames)).
								setGeoElement(getGeoElement(f.getName(), dataModel));
						Field.Builder fieldBuilder= new Field.Builder();
						fieldBuilder= fieldBuilder.
								setName(f.getName()).
								setMeasure(f.getMeasure()).
								setStorage(f.getStorage()).
								setRole(f.getRole()).
								setMaxStringLength(f.getMaxStringLength()).
								setDisplayLabel(f.getDisplayLabel()).
								setBaseField(f.getBaseField()).
								setBaseFieldContent(baseFieldContentBuilder.build());
						// Structure and depth are set only for non-primitive fields; primitive
						// ones keep the builder's defaults.
						if(f.getStructure()!= Structure.PRIMITIVE){
							fieldBuilder= fieldBuilder.
									setStructure(f.getStructure()).
									setDepth(f.getDepth());
						}
						Field field= fieldBuilder.build();
						fieldList.add(field);
					}
				}
			}
		}
		// With exactly one input model, that model's field formats and field groups are taken over
		// directly. With zero or several models, field groups are left unset, and field formats
		// come from the merged defaults only if at least one default was found.
		final DataModel fdm= dmList.size()==1?dmList.iterator().next():null;
		// Double-brace initialisation: an anonymous DataModel subclass whose initializer block
		// assigns the inherited fields.
		return new DataModel(){{
			if(fdm!= null){
				fieldFormats= fdm.getFieldFormats();
				fieldGroups= fdm.getFieldGroups();
			}else if(_foundFormat){
				fieldFormats= new FieldFormats(){{
					defaultNumberFormat= XmlUtils.valueOrNull(_defaultNumFormat, String.class);
					defaultDateFormat= XmlUtils.valueOrNull(_defaultDateFormat, String.class);
					defaultTimeFormat= XmlUtils.valueOrNull(_defaultTimeFormat, String.class);
					defaultStringFormat= XmlUtils.valueOrNull(_defaultStringFormat, String.class);
					numberFormats= _numberFormats;
					dateFormats= _dateFormats;
					timeFormats= _timeFormats;
					stringFormats= _stringFormats;
				}};
			}
			// The whole collected list is passed to addField in a single call.
			fields= new Fields(){{
				addField(fieldList);
			}};
		}};
	}
	
	/**
	 * The method to merge data model, and also add prefix (stream name) to the field name.
	 * 
	 */	
	public static DataModel getDataModelWithPrefix(Map<String, Collection<String>> outputFields, Map<String, DataModel> dataModelsMap, final Collection<String> prefixDSNames, final String separator){
		// Merges the default formats exactly as getOutputDataModel does; only the field handling
		// further down differs.
		final List<DataModel> dmList= new ArrayList<DataModel>();
		Iterator<String> ite= dataModelsMap.keySet().iterator();
		while(ite.hasNext()){
			String streamId= ite.next();
			dmList.add(dataModelsMap.get(streamId));
		}
		String _defaultNumFormat= getDefaultNumberFormat(dmList);
		String _defaultDateFormat= getDefaultDateFormat(new String[]{_defaultNumFormat}, dmList);
		String _defaultTimeFormat= getDefaultTimeFormat(new String[]{_defaultNumFormat, _defaultDateFormat}, dmList);
		String _defaultStringFormat= getDefaultStringFormat(new String[]{_defaultNumFormat, _defaultDateFormat, _defaultTimeFormat}, dmList);
		
		final ArrayList<NumberFormat> _numberFormats= getNumberFormatArray(_defaultNumFormat, dmList);
		final ArrayList<DateFormat> _dateFormats= getDateFormatArray(_defaultDateFormat, dmList);
		final ArrayList<TimeFormat> _timeFormats= getTimeFormatArray(_defaultTimeFormat, dmList);
		final ArrayList<StringFormat> _stringFormats= getStringFormatArray(_defaultStringFormat, dmList);
		final boolean _foundFormat= _defaultNumFormat != null || _defaultDateFormat != null || _defaultTimeFormat != null || _defaultStringFormat != null;

		final List<Field> fieldList= new ArrayList<Field>();
		Iterator<String> fieldKeyIterator= outputFields.keySet().iterator();
		while(fieldKeyIterator.hasNext()){
			final String streamOrderId= fieldKeyIterator.next();
			Collection<String> fieldNames= outputFields.get(streamOrderId);
			for(final String fieldName : fieldNames){
				DataModel dataModel= null;
				Iterator<String> dmKeyIterator= dataModelsMap.keySet().iterator();
				while(dmKeyIterator.hasNext()){
					String streamId= dmKeyIterator.next();
					if(streamOrderId.equals(streamId)){
						dataModel= dataModelsMap.get(streamId);
						break;
					}
				}	
				if(dataModel!= null){
					// Unlike getOutputDataModel, this method copies the field through the Field
					// copy constructor. The field keeps its own field format, and its inline
					// formats are not renamed to the merged defaults.
					final Field f= dataModel.getFields().getField(fieldName);
					if(f!= null){
						// The initializer block runs after the copy constructor, so the prefix
						// replaces the copied name. For stream "s1", separator "." and field
						// "age", the result is "s1.age". Streams not in prefixDSNames keep the
						// plain name, so two streams can yield fields with the same name.
						Field newField= new Field(f){{
						if(prefixDSNames.contains(streamOrderId)){
							name= streamOrderId+ separator+ f.getName();
						}}};
						fieldList.add(newField);
					}
				}
			}
		}
		final DataModel fdm= dmList.size()==1?dmList.iterator().next():null;
		return new DataModel(){{
			if(fdm!= null){
				fieldFormats= fdm.getFieldFormats();
				fieldGroups= fdm.getFieldGroups();
			}else if(_foundFormat){
				fieldFormats= new FieldFormats(){{
					defaultNumberFormat= XmlUtils.valueOrNull(_defaultNumFormat, String.class);
					defaultDateFormat= XmlUtils.valueOrNull(_defaultDateFormat, String.class);
					defaultTimeFormat= XmlUtils.valueOrNull(_defaultTimeFormat, String.class);
					defaultStringFormat= XmlUtils.valueOrNull(_defaultStringFormat, String.class);
					numberFormats= _numberFormats;
					dateFormats= _dateFormats;
					timeFormats= _timeFormats;
					stringFormats= _stringFormats;
				}};
			}
			fields= new Fields(){{
				for(Field f: fieldList) addField(f);
			}};
		}};
	}
	
	/**
	 * Returns the non-null default number format name of the first model, in collection order,
	 * that has FieldFormats, skipping models without FieldFormats. Returns null if no model has
	 * one. The name is not made unique because it is always the first default chosen.
	 */
	private static String getDefaultNumberFormat(Collection<DataModel> dataModels){
		String defaultNumberFormat= null;
		Iterator<DataModel> ite= dataModels.iterator();
		while(ite.hasNext()){
			DataModel dm= ite.next();
			FieldFormats fieldFormats= dm.getFieldFormats();
			if(fieldFormats== null) continue;
			else if(fieldFormats.getDefaultNumberFormat()!= null){
				defaultNumberFormat= fieldFormats.getDefaultNumberFormat();
				break;
			}
		}
		return defaultNumberFormat;
	}
	
	/**
	 * Uses the same first-found search for the date default, then suffixes the result so it
	 * differs from every name in formatNames. A null result stays null.
	 */
	private static String getDefaultDateFormat(String[] formatNames, Collection<DataModel> dataModels){
		String defaultDateFormat= null;
		Iterator<DataModel> ite= dataModels.iterator();
		while(ite.hasNext()){
			DataModel dm= ite.next();
			FieldFormats fieldFormats= dm.getFieldFormats();
			if(fieldFormats== null) continue;
			else if(fieldFormats.getDefaultDateFormat()!= null){
				defaultDateFormat= fieldFormats.getDefaultDateFormat();
				break;
			}
		}
		return getUniqueFieldFormatName(defaultDateFormat, formatNames);
	}
	
	/**
	 * Uses the same search for the time default; the callers pass the number and date defaults
	 * already chosen as formatNames.
	 */
	private static String getDefaultTimeFormat(String[] formatNames, Collection<DataModel> dataModels){
		String defaultTimeFormat= null;
		Iterator<DataModel> ite= dataModels.iterator();
		while(ite.hasNext()){
			DataModel dm= ite.next();
			FieldFormats fieldFormats= dm.getFieldFormats();
			if(fieldFormats== null) continue;
			else if(fieldFormats.getDefaultTimeFormat()!= null){
				defaultTimeFormat= fieldFormats.getDefaultTimeFormat();
				break;
			}
		}
		return getUniqueFieldFormatName(defaultTimeFormat, formatNames);
	}
	
	/**
	 * Uses the same search for the string default, checked against the number, date and time
	 * defaults already chosen.
	 */
	private static String getDefaultStringFormat(String[] formatNames, Collection<DataModel> dataModels){
		String defaultStringFormat= null;
		Iterator<DataModel> ite= dataModels.iterator();
		while(ite.hasNext()){
			DataModel dm= ite.next();
			FieldFormats fieldFormats= dm.getFieldFormats();
			if(fieldFormats== null) continue;
			else if(fieldFormats.getDefaultStringFormat()!= null){
				defaultStringFormat= fieldFormats.getDefaultStringFormat();
				break;
			}
		}
		return getUniqueFieldFormatName(defaultStringFormat, formatNames);
	}
	
	/**
	 * Copies the number format named by a model's default into a one-element list, naming the copy
	 * defaultNumFormat. A model whose default is empty, or has no number format of that name, does
	 * not end the search, so a later model's format can be copied instead. Returns an empty list
	 * when nothing matches.
	 */
	private static ArrayList<NumberFormat> getNumberFormatArray(final String defaultNumFormat, Collection<DataModel> dataModels){
		ArrayList<NumberFormat> numberFormats= new ArrayList<NumberFormat>();
		Iterator<DataModel> ite= dataModels.iterator();
		boolean found= false; //only the first default format found is copied
		while(ite.hasNext()){
			if(found) break;
			DataModel dm= ite.next();
			FieldFormats fieldFormats= dm.getFieldFormats();
			if(fieldFormats== null) continue;
			else if(fieldFormats.getDefaultNumberFormat()!= null){
				String numFormat= fieldFormats.getDefaultNumberFormat();
				if(numFormat!= null && !numFormat.isEmpty())
				for(final NumberFormat format : fieldFormats.getNumberFormats()){
					if(format.getName().equals(numFormat)){
						NumberFormat newFormat= new NumberFormat(){{
							name= defaultNumFormat;
							formatType= format.getFormatType();
							width= format.getWidth();
							decimalPlaces= format.getDecimalPlaces();
							decimalSymbol= format.getDecimalSymbol();
							groupingSymbol= format.getGroupingSymbol();
							alignment= format.getAlignment();
						}};
						numberFormats.add(newFormat);
						found= true;
						break;
					}
				}
			}
		}
		return numberFormats;
	}
	
	private static ArrayList<DateFormat> getDateFormatArray(final String defaultDateFormat, Collection<DataModel> dataModels){
		ArrayList<DateFormat> dateFormats= new ArrayList<DateFormat>();
		Iterator<DataModel> ite= dataModels.iterator();
		boolean found= false; //only the first default format found is copied
		while(ite.hasNext()){
			if(found) break;
			DataModel dm= ite.next();
			FieldFormats fieldFormats= dm.getFieldFormats();
			if(fieldFormats== null) continue;
			else if(fieldFormats.getDefaultDateFormat()!= null){
				String dateFormat= fieldFormats.getDefaultDateFormat();
				if(dateFormat!= null && !dateFormat.isEmpty())
				for(final DateFormat format : fieldFormats.getDateFormats()){
					if(format.getName().equals(dateFormat)){
						DateFormat newFormat= new DateFormat(){{
							// The copy is named after the possibly suffixed default, for example
							// "FmtA", so the merged default date name still finds this entry. The
							// nested timeFormat value is carried over as it is.
							name= defaultDateFormat;
							formatType= format.getFormatType();
							width= format.getWidth();
							decimalPlaces= format.getDecimalPlaces();
							separator= format.getSeparator();
							twoDigitYear= format.isTwoDigitYear();
							namesLocal= format.isNamesLocal();
							alignment= format.getAlignment();
							timeFormat= format.getTimeFormat();
						}};
						dateFormats.add(newFormat);
						found= true;
						break;
					}
				}
			}
		}
		return dateFormats;
	}
	
	/**
	 * Follows the same steps as getDateFormatArray, but for time formats.
	 */
	private static ArrayList<TimeFormat> getTimeFormatArray(final String defaultTimeFormat, Collection<DataModel> dataModels){
		ArrayList<TimeFormat> timeFormats= new ArrayList<TimeFormat>();
		Iterator<DataModel> ite= dataModels.iterator();
		boolean found= false; //only the first default format found is copied
		while(ite.hasNext()){
			if(found) break;
			DataModel dm= ite.next();
			FieldFormats fieldFormats= dm.getFieldFormats();
			if(fieldFormats== null) continue;
			else if(fieldFormats.getDefaultTimeFormat()!= null){
				String timeFormat= fieldFormats.getDefaultTimeFormat();
				if(timeFormat!= null && !timeFormat.isEmpty())
				for(final TimeFormat format : fieldFormats.getTimeFormats()){
					if(format.getName().equals(timeFormat)){
						TimeFormat newFormat= new TimeFormat(){{
							name= defaultTimeFormat;
							formatType= format.getFormatType();
							width= format.getWidth();
							decimalPlaces= format.getDecimalPlaces();
							separator= format.getSeparator();
							paddedHMS= format.isPaddedHMS();
							alignment= format.getAlignment();
						}};
						timeFormats.add(newFormat);
						found= true;
						break;
					}
				}
			}
		}
		return timeFormats;
	}
	
	/**
	 * Follows the same steps for string formats, copying only hexadecimal, width and alignment.
	 */
	private static ArrayList<StringFormat> getStringFormatArray(final String defaultStringFormat, Collection<DataModel> dataModels){
		ArrayList<StringFormat> stringFormats= new ArrayList<StringFormat>();
		Iterator<DataModel> ite= dataModels.iterator();
		boolean found= false; //only the first default format found is copied
		while(ite.hasNext()){
			if(found) break;
			DataModel dm= ite.next();
			FieldFormats fieldFormats= dm.getFieldFormats();
			if(fieldFormats== null) continue;
			else if(fieldFormats.getDefaultStringFormat()!= null){
				String stringFormat= fieldFormats.getDefaultStringFormat();
				if(stringFormat!= null && !stringFormat.isEmpty())
				for(final StringFormat format : fieldFormats.getStringFormats()){
					if(format.getName().equals(stringFormat)){
						StringFormat newFormat= new StringFormat(){{
							name= defaultStringFormat;
							hexadecimal= format.isHexadecimal();
							width= format.getWidth();
							alignment= format.getAlignment();
						}};
						stringFormats.add(newFormat);
						found= true;
						break;
					}
				}
			}
		}
		return stringFormats;
	}
	
	/**
	 * Returns the range of the first field named fieldName whose base content has a non-null
	 * range, or null if there is none. A same-named field without a range does not end the search.
	 */
	private static Range getRange(final String fieldName, DataModel dm){
		Range range= null;
		Iterator<Field> ite= dm.getFields().iterator();
		boolean found= false;
		while(ite.hasNext()){
			Field f= ite.next();
			found= fieldName.equals(f.getName()) && f.getBaseFieldContent() != null && f.getBaseFieldContent().getRange() != null;
			if(found){
				range= f.getBaseFieldContent().getRange();
				break;
			}
		}
		return range;
	}
	
	/**
	 * Uses the same first-match lookup as getRange, but for valid values.
	 */
	private static ValidValues getValues(final String fieldName, DataModel dm){
		ValidValues values= null;
		Iterator<Field> ite= dm.getFields().iterator();
		boolean found= false;
		while(ite.hasNext()){
			Field f= ite.next();
			found= fieldName.equals(f.getName()) && f.getBaseFieldContent() != null && f.getBaseFieldContent().getValues() != null;
			if(found){
				values= f.getBaseFieldContent().getValues();
				break;
			}
		}
		return values;
	}
	
	/**
	 * Uses the same first-match lookup, but for missing values.
	 */
	private static MissingValues getMissingValues(final String fieldName, DataModel dm){
		MissingValues missingValues= null;
		Iterator<Field> ite= dm.getFields().iterator();
		boolean found= false;
		while(ite.hasNext()){
			Field f= ite.next();
			found= fieldName.equals(f.getName()) && f.getBaseFieldContent() != null && f.getBaseFieldContent().getMissingValues() != null;
			if(found){
				missingValues= f.getBaseFieldContent().getMissingValues();
				break;
			}
		}
		return missingValues;
	}
	
	/**
	 * Uses the same first-match lookup, but for value labels.
	 */
	private static ValueLabels getValueLabels(final String fieldName, DataModel dm){
		ValueLabels valueLabels= null;
		Iterator<Field> ite= dm.getFields().iterator();
		boolean found= false;
		while(ite.hasNext()){
			Field f= ite.next();
			found= fieldName.equals(f.getName()) && f.getBaseFieldContent() != null && f.getBaseFieldContent().getValueLabels() != null;
			if(found){
				valueLabels= f.getBaseFieldContent().getValueLabels();
				break;
			}
		}
		return valueLabels;
	}
	
	/**
	 * Uses the same first-match lookup, but for the geo element.
	 */
	private static GeoElement getGeoElement(final String fieldName, DataModel dm){
		GeoElement geoElement= null;
		Iterator<Field> ite= dm.getFields().iterator();
		boolean found= false;
		while(ite.hasNext()){
			Field f= ite.next();
			found= fieldName.equals(f.getName()) && f.getBaseFieldContent() != null && f.getBaseFieldContent().getGeoElement() != null;
			if(found){
				geoElement= f.getBaseFieldContent().getGeoElement();
				break;
			}
		}
		return geoElement;
	}
	
	/**
	 * Builds the merged field's format from the first field named fieldName that has one. The scan
	 * stops only when that field's useNamedFormat is null or "false". For any other value the
	 * search moves on to later fields, and the method returns null if none qualifies.
	 */
	private static FieldFormat getFieldFormat(final String fieldName, final DataModel dm, final List<String> defaultFormatNames){
		FieldFormat fieldFormat= null;
		Iterator<Field> ite= dm.getFields().iterator();
		boolean found= false;
		while(ite.hasNext()){
			Field f= ite.next();
			found= fieldName.equals(f.getName()) && f.getBaseFieldContent() != null && f.getBaseFieldContent().getFieldFormat() != null;
			if(found){
				FieldFormat fFormat= f.getBaseFieldContent().getFieldFormat();
				// This branch handles inline formats: at most one of them is copied, renamed to
				// this model's default name of the same kind.
				if(fFormat.getUseNamedFormat()== null || fFormat.getUseNamedFormat().equals("false")){
					NumberFormat numberFormat= null;
					DateFormat dateFormat= null;
					TimeFormat timeFormat= null;
					StringFormat stringFormat= null;
					FieldFormats fieldFormats= dm.getFieldFormats();
					// If the model has no FieldFormats, nothing is renamed. The original format is
					// then returned unless it has a decorated format.
					if(fieldFormats!= null){
						// The indexes follow the order in which getOutputDataModel fills the list.
						final String orgDefaultNumFormat= defaultFormatNames.get(0);
						final String orgDefaultDateFormat= defaultFormatNames.get(1);
						final String orgDefaultTimeFormat= defaultFormatNames.get(2);
						final String orgDefaultStringFormat= defaultFormatNames.get(3);
						// The checks form one else-if chain in number, date, time, string order.
						// Only the first kind whose default name is non-empty and whose inline
						// format exists is copied. For example, a field with both a number and a
						// date format, with both defaults set, gets only the renamed number
						// format.
						if(orgDefaultNumFormat!= null && !orgDefaultNumFormat.isEmpty() && fFormat.getNumberFormat()!= null){
							final NumberFormat _format= fFormat.getNumberFormat();
							numberFormat= new NumberFormat(){{
								name= orgDefaultNumFormat;
								formatType= _format.getFormatType();
								width= _format.getWidth();
								decimalPlaces= _format.getDecimalPlaces();
								decimalSymbol= _format.getDecimalSymbol();
								groupingSymbol= _format.getGroupingSymbol();
								alignment= _format.getAlignment();
							}};
						}else if(orgDefaultDateFormat!= null && !orgDefaultDateFormat.isEmpty() && fFormat.getDateFormat()!= null){
							final DateFormat _format= fFormat.getDateFormat();
							dateFormat= new DateFormat(){{
								name= orgDefaultDateFormat;
								formatType= _format.getFormatType();
								width= _format.getWidth();
								decimalPlaces= _format.getDecimalPlaces();
								separator= _format.getSeparator();
								twoDigitYear= _format.isTwoDigitYear();
								namesLocal= _format.isNamesLocal();
								alignment= _format.getAlignment();
								this.timeFormat= _format.getTimeFormat();
							}};
						}else if(orgDefaultTimeFormat!= null && !orgDefaultTimeFormat.isEmpty() && fFormat.getTimeFormat()!= null){
							final TimeFormat _format= fFormat.getTimeFormat();
							timeFormat= new TimeFormat(){{
								name= orgDefaultTimeFormat;
								formatType= _format.getFormatType();
								width= _format.getWidth();
								decimalPlaces= _format.getDecimalPlaces();
								separator= _format.getSeparator();
								paddedHMS= _format.isPaddedHMS();
								alignment= _format.getAlignment();
							}};
						}else if(orgDefaultStringFormat!= null && !orgDefaultStringFormat.isEmpty() && fFormat.getStringFormat()!= null){
							final StringFormat _format= fFormat.getStringFormat();
							stringFormat= new StringFormat(){{
								name= orgDefaultStringFormat;
								hexadecimal= _format.isHexadecimal();
								width= _format.getWidth();
								alignment= _format.getAlignment();
							}};
						}
					}
					final NumberFormat _numberFormat= numberFormat;
					final DateFormat _dateFormat= dateFormat;
					final TimeFormat _timeFormat= timeFormat;
					final StringFormat _stringFormat= stringFormat;
					final DecoratedFormat _decoratedFormat= fFormat.getDecoratedFormat();
					final String _useNamedFormat= fFormat.getUseNamedFormat();
					// If nothing was copied and there is no decorated format, the original
					// FieldFormat object is returned unchanged.
					if(_numberFormat== null && _dateFormat== null && _timeFormat== null && _stringFormat== null && _decoratedFormat== null){
						fieldFormat= fFormat;
					}else{
						// Otherwise a new FieldFormat holds the copied format, the decorated
						// format and useNamedFormat. Inline formats that were not copied are null
						// in it; when only a decorated format is present, all four are null.
						fieldFormat = new FieldFormat(){{
							this.numberFormat= _numberFormat;
							this.dateFormat= _dateFormat;
							this.timeFormat= _timeFormat;
							this.stringFormat= _stringFormat;
							decoratedFormat= _decoratedFormat;
							useNamedFormat= _useNamedFormat;
						}};
					}
					// Ends the scan once a format has been produced for the first qualifying
					// field.
					break;
				}
			}
		}
		return fieldFormat;
	}
	
	/**
	 * Returns originalName if it matches none of existingNames, and otherwise originalName plus
	 * one letter. A null name stays null. The search starts at position -1, which means no suffix.
	 */
	static String getUniqueFieldFormatName(String originalName, String[] existingNames){
		return getUniqueFieldFormatName(-1, originalName, existingNames);
	}
	
	/**
	 * Recursive search: each call tries originalName plus the letter for pos, and on a clash
	 * recurses with pos + 1. The suffix is always one letter added to originalName, not to the
	 * previous attempt. Example: "Fmt" with existing ["Fmt", "FmtA"] tries "Fmt", then "FmtA", and
	 * returns "FmtB".
	 */
	private static String getUniqueFieldFormatName(int pos, String originalName, String[] existingNames){
		String alphabets= "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		String newName= originalName;
		// Positions 0 to 25 give "A" to "Z", and 26 to 52 give "a" to "z", with 52 wrapping back
		// to "a" through the modulo. From 53 on, upper-case letters repeat starting at "B".
		if(pos>= alphabets.length() && pos<= alphabets.length()*2) alphabets= alphabets.toLowerCase();
		if(pos> -1) newName+= alphabets.charAt(pos%alphabets.length());
		if(newName!= null){
			for(String name: existingNames){
				if(newName.equals(name)){
					// The calls in this class pass at most three existing names, so at most three
					// retries can happen there.
					pos++;
					newName= getUniqueFieldFormatName(pos, originalName, existingNames);
					break;
				}
			}
		}
		return newName;
	}

}
