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

/**
 * This class provides extra descriptive statistics for data that 
 * has a continuous measurement level.
 */
public class ContinuousStat implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader>{

	
	
	/**
	 * Every statistic is optional. A null field is left out of the XML on write and comes back as
	 * null on read.
	 */
	protected Double minimum;
	protected Double maximum;
	protected Double range;


	protected Double mean;
	protected Double harmonicMean;
	protected Double variance;
	protected Double stdDev;
	protected Double stdErrMean;
	protected Double coefficientVariation;
	
	protected Double skewness;
	protected Double stdErrSkewness;
	
	protected Double kurtosis;
	protected Double stdErrKurtosis;
	
	protected Double outlierLowerBound;
	protected Double outlierUpperBound;

	protected Percentiles percentiles;
	protected DistributionSummary distributionSummary;
	
	public ContinuousStat(){
		super();
	}

	/**
	 * Copy Constructor
	 *
	 * @param c  Another instance of {@link ContinuousStat}
	 */
	public ContinuousStat(final ContinuousStat c) {
		// The copy is shallow: percentiles and distributionSummary are shared with the source, not
		// duplicated.
		if(c != null) {
			minimum = c.minimum;
			maximum = c.maximum;
			range = c.range;
			mean = c.mean;
			harmonicMean = c.harmonicMean;
			variance = c.variance;
			stdDev = c.stdDev;
			stdErrMean = c.stdErrMean;
			coefficientVariation = c.coefficientVariation;
			skewness = c.skewness;
			stdErrSkewness = c.stdErrSkewness;
			kurtosis = c.kurtosis;
			stdErrKurtosis = c.stdErrKurtosis;
			outlierLowerBound = c.outlierLowerBound;
			outlierUpperBound = c.outlierUpperBound;
			percentiles = c.percentiles;
			distributionSummary = c.distributionSummary;
		}
	}
	
	
	/**
	 * Get the minimum value observed in the column
	 *
	 * @return the minimum value observed in the column
	 */
	public Double getMinimum() {
		return minimum;
	}


	/**
	 * Get the maximum value observed in the column
	 *
	 * @return the maximum value observed in the column
	 */
	public Double getMaximum() {
		return maximum;
	}


	/**
	 * Get the difference between the Maximum and the Minimum
	 * 
	 * @return the difference between the Maximum and the Minimum
	 */
	public Double getRange() {
		return range;
	}

	/**
	 * Get the arithmetic average of the column
	 *
	 * @return the arithmetic average of the column
	 */
	public Double getMean() {
		return mean;
	}


	/**
	 * Get the harmonic mean is the reciprocal of the arithmetic
	 * mean of the reciprocals, useful in the case of numbers defined in 
	 * relation to some unit
	 *
	 * @return the harmonic mean is the reciprocal of the arithmetic
	 * mean of the reciprocals
	 */
	public Double getHarmonicMean() {
		return harmonicMean;
	}


	/**
	 * Get the variance of the values
	 *
	 * @return the variance of the values
	 */
	public Double getVariance() {
		return variance;
	}

	/**
	 * Get the standard deviation of the values
	 *
	 * @return the standard deviation of the values
	 */
	public Double getStdDev() {
		return stdDev;
	}

	/**
	 * Get the standard error of the mean of the values
	 *
	 * @return the standard error of the mean of the values
	 */
	public Double getStdErrMean() {
		return stdErrMean;
	}

	/**
	 * Get the quotient of the stdDev and the mean 
	 * (stdDev/mean). Useful for comparing the variabilities of different populations.
	 *
	 * @return the quotient of the stdDev and the mean (stdDev/mean)
	 */
	public Double getCoefficientVariation() {
		return coefficientVariation;
	}

	
	/**
	 * Get the skewness of the values. Skewness is a 
	 * measure of asymmetry in a distribution. A positive skewness index 
	 * identifies a distribution with a long tail to the right of the mean. A negative 
	 * skewness index identifies a distribution with a long tail to the left of the mean.
	 *
	 * @return the skewness of the values
	 */
	public Double getSkewness() {
		return skewness;
	}


	/**
	 * Get the standard error of the skewness
	 *
	 * @return the standard error of the skewness
	 */
	public Double getStdErrSkewness() {
		return stdErrSkewness;
	}


	/**
	 * Get the kurtosis value.  This value is a 
	 * measure of the relative concentration of values in the center, the 
	 * upper and lower tails, and the shoulders.
	 *
	 * @return the kurtosis value
	 */
	public Double getKurtosis() {
		return kurtosis;
	}


	/**
	 * Get the standard error of kurtosis
	 *
	 * @return the standard error of kurtosis
	 */
	public Double getStdErrKurtosis() {
		return stdErrKurtosis;
	}


	/**
	 * Get the column outlier lower bound. Any value that is 
	 * less than the lower bound  is considered to be an outlier.
	 *
	 * @return the column outlier lower bound
	 */
	public Double getOutlierLowerBound() {
		return outlierLowerBound;
	}


	
	/**
	 * Get the column outlier upper bound. Any value that is greater 
	 * than the upper bound is considered to be an outlier.
	 *
	 * @return the column outlier upper bound
	 */
	public Double getOutlierUpperBound() {
		return outlierUpperBound;
	}


	
	/**
	 * Get the percentiles of this column
	 *
	 * @return the percentiles of this column
	 */
	public Percentiles getPercentiles() {
		return percentiles;
	}


	/**
	 * Get the overall distribution of this column
	 *
	 * @return the overall distribution of this column
	 */
	public DistributionSummary getDistributionSummary() {
		return distributionSummary;
	}


	/* (non-Javadoc)
	 * @see com.qualara.utilities.format.FormatWriter#write(java.lang.Object)
	 */
	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try{
			// Scalar statistics are written as attributes of this element, and the two nested
			// summaries as child elements inside it. There is no validate() step, so an instance
			// with every field null is written as an empty element.
			xmlwriter.writeStartElement("ContinuousStatisticsExt");

			XmlUtils.writeIfNotNull(xmlwriter, "minimum", minimum); 
			XmlUtils.writeIfNotNull(xmlwriter, "maximum", maximum); 
			XmlUtils.writeIfNotNull(xmlwriter, "range", range); 
			XmlUtils.writeIfNotNull(xmlwriter, "mean", mean); 
			XmlUtils.writeIfNotNull(xmlwriter, "harmonicMean", harmonicMean); 
			XmlUtils.writeIfNotNull(xmlwriter, "variance", variance); 
			XmlUtils.writeIfNotNull(xmlwriter, "stdDev", stdDev); 
			XmlUtils.writeIfNotNull(xmlwriter, "stdErrMean", stdErrMean); 
			XmlUtils.writeIfNotNull(xmlwriter, "coefficientVariation", coefficientVariation); 
			XmlUtils.writeIfNotNull(xmlwriter, "skewness", skewness); 
			XmlUtils.writeIfNotNull(xmlwriter, "stdErrSkewness", stdErrSkewness); 
			XmlUtils.writeIfNotNull(xmlwriter, "kurtosis", kurtosis); 
			XmlUtils.writeIfNotNull(xmlwriter, "stdErrKurtosis", stdErrKurtosis); 
			XmlUtils.writeIfNotNull(xmlwriter, "outlierLowerBound", outlierLowerBound); 
			XmlUtils.writeIfNotNull(xmlwriter, "outlierUpperBound", outlierUpperBound); 

			// Nested summaries go after every attribute, because StAX accepts attributes only
			// before the element's first child is written.
			if (percentiles != null){
				XmlUtils.writeIfNotNull(xmlwriter,  percentiles);
			}
			
			if(distributionSummary != null){
				XmlUtils.writeIfNotNull(xmlwriter,  distributionSummary);
			}
			
			
			xmlwriter.writeEndElement();
			// Any exception from the writer or from a nested summary is wrapped in a
			// DataModelException that names ContinuousStat.
			xmlwriter.flush();
		}catch(Exception e){
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "ContinuousStat"), e);

		}

	}


	/* (non-Javadoc)
	 * @see com.qualara.utilities.format.FormatReader#read(java.lang.Object)
	 */
	@Override
	public void read(XMLStreamReader reader) {

		// Only a start element named ContinuousStatisticsExt, matched without regard to case, is
		// parsed. Any other position is ignored and leaves this instance unchanged.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("ContinuousStatisticsExt")){
			try{
				ContinuousStat contStat = XmlUtils.extractElement(reader, "ContinuousStatisticsExt", new XmlUtils.ElementBuilder<ContinuousStat>(){
					
					/* (non-Javadoc)
					 * @see com.qualara.xml.XmlUtils.ElementBuilder#build(javax.xml.stream.XMLStreamReader)
					 */
					@Override
					public ContinuousStat build(XMLStreamReader xmlReader) throws XMLStreamException{
						
						// All attributes are read while the reader is still on the start tag,
						// because nextTag() moves it past them.
						final String _minimum = xmlReader.getAttributeValue(null, "minimum");
						final String _maximum = xmlReader.getAttributeValue(null, "maximum");
						final String _range = xmlReader.getAttributeValue(null, "range");
						final String _mean = xmlReader.getAttributeValue(null, "mean");
						final String _harmonicMean = xmlReader.getAttributeValue(null, "harmonicMean");
						final String _variance = xmlReader.getAttributeValue(null, "variance");
						final String _stdDev = xmlReader.getAttributeValue(null, "stdDev");
						final String _stdErrMean = xmlReader.getAttributeValue(null, "stdErrMean");
						final String _coefficientVariation = xmlReader.getAttributeValue(null, "coefficientVariation");
						final String _skewness = xmlReader.getAttributeValue(null, "skewness");
						final String _stdErrSkewness = xmlReader.getAttributeValue(null, "stdErrSkewness");
						final String _kurtosis = xmlReader.getAttributeValue(null, "kurtosis");
						final String _stdErrKurtosis = xmlReader.getAttributeValue(null, "stdErrKurtosis");
						final String _outlierLowerBound = xmlReader.getAttributeValue(null, "outlierLowerBound");
						final String _outlierUpperBound = xmlReader.getAttributeValue(null, "outlierUpperBound");

											
					    xmlReader.nextTag(); // advance to the next tag
					    
					    Percentiles tmpPercentiles = null;
					    // Children are expected in a fixed order: Percentiles first, then
					    // DistributionSummary. Either child may be absent. The child names here
					    // are matched with case, unlike the parent name.
					    if("Percentiles".equals(xmlReader.getLocalName())){
					    	tmpPercentiles = new Percentiles();
					    	tmpPercentiles.read(xmlReader);
					    	// After Percentiles.read, the reader is advanced past its end tag so
					    	// it can test for DistributionSummary. The check on the name keeps it
					    	// from stepping past this element's own closing tag.
					    	if(xmlReader.isEndElement() && !"ContinuousStatisticsExt".equalsIgnoreCase(xmlReader.getLocalName())){
					    		xmlReader.nextTag();
					    	}
					    }
					    // Final copies are needed so the anonymous subclass initializer below can
					    // capture the parsed children.
					    final Percentiles _percentiles = tmpPercentiles;

					    DistributionSummary tmpDistributionSummary= null;
					    if("DistributionSummary".equals(xmlReader.getLocalName())){
					    	tmpDistributionSummary = new DistributionSummary();
					    	tmpDistributionSummary.read(xmlReader);
					    }
					    final DistributionSummary _distSummary = tmpDistributionSummary;

					    
						
					    // Attribute strings are converted with valueOrNull, so an attribute that
					    // is not present becomes a null field.
					    return new ContinuousStat(){{
					    	minimum = XmlUtils.valueOrNull(_minimum, Double.class);
							maximum = XmlUtils.valueOrNull(_maximum, Double.class);
							range = XmlUtils.valueOrNull(_range, Double.class);
							mean = XmlUtils.valueOrNull(_mean, Double.class);
							harmonicMean = XmlUtils.valueOrNull(_harmonicMean, Double.class);
							variance = XmlUtils.valueOrNull(_variance, Double.class);
							stdDev = XmlUtils.valueOrNull(_stdDev,Double.class);
							stdErrMean = XmlUtils.valueOrNull(_stdErrMean, Double.class);
							coefficientVariation = XmlUtils.valueOrNull(_coefficientVariation, Double.class);
							skewness = XmlUtils.valueOrNull(_skewness, Double.class);
							stdErrSkewness = XmlUtils.valueOrNull(_stdErrSkewness, Double.class);
							kurtosis = XmlUtils.valueOrNull(_kurtosis, Double.class);
							stdErrKurtosis = XmlUtils.valueOrNull(_stdErrKurtosis, Double.class);
							outlierLowerBound = XmlUtils.valueOrNull(_outlierLowerBound, Double.class);
							outlierUpperBound = XmlUtils.valueOrNull(_outlierUpperBound, Double.class);
							percentiles = _percentiles;
							distributionSummary = _distSummary;
						}};
					}
				});
				// Parsed values are copied into this instance only after extraction has finished,
				// so a failure during parsing leaves the current fields as they were.
				minimum = contStat.minimum;
				maximum = contStat.maximum;
				range = contStat.range;
				mean = contStat.mean;
				harmonicMean = contStat.harmonicMean;
				variance = contStat.variance;
				stdDev = contStat.stdDev;
				stdErrMean = contStat.stdErrMean;
				skewness = contStat.skewness;
				stdErrSkewness = contStat.stdErrSkewness;
				coefficientVariation = contStat.coefficientVariation;
				kurtosis = contStat.kurtosis;
				stdErrKurtosis = contStat.stdErrKurtosis;
				outlierLowerBound = contStat.outlierLowerBound;
				outlierUpperBound = contStat.outlierUpperBound;
				percentiles = contStat.percentiles;
				distributionSummary = contStat.distributionSummary;

			}catch(Exception e){
				// Parse and number-format failures from the attributes or the nested readers are
				// rethrown as a DataModelException that names ContinuousStat.
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "ContinuousStat"), e);

			}
		}
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ContinuousStat [minimum=" + minimum + ", maximum=" + maximum
				+ ", range=" + range + ", mean=" + mean + ", harmonicMean="
				+ harmonicMean + ", variance=" + variance + ", stdDev="
				+ stdDev + ", stdErrMean=" + stdErrMean
				+ ", coefficientVariation=" + coefficientVariation
				+ ", skewness=" + skewness + ", stdErrSkewness="
				+ stdErrSkewness + ", kurtosis=" + kurtosis
				+ ", stdErrKurtosis=" + stdErrKurtosis + ", outlierLowerBound="
				+ outlierLowerBound + ", outlierUpperBound="
				+ outlierUpperBound + ", percentiles=" + percentiles
				+ ", distributionSummary=" + distributionSummary + "]";
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Equality and hashing cover every field, including the nested summaries, so those types
		// must give consistent equals and hashCode results themselves.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((coefficientVariation == null) ? 0 : coefficientVariation
						.hashCode());
		result = prime
				* result
				+ ((distributionSummary == null) ? 0 : distributionSummary
						.hashCode());
		result = prime * result
				+ ((harmonicMean == null) ? 0 : harmonicMean.hashCode());
		result = prime * result
				+ ((kurtosis == null) ? 0 : kurtosis.hashCode());
		result = prime * result
				+ ((maximum == null) ? 0 : maximum.hashCode());
		result = prime * result + ((mean == null) ? 0 : mean.hashCode());
		result = prime * result
				+ ((minimum == null) ? 0 : minimum.hashCode());
		result = prime
				* result
				+ ((outlierLowerBound == null) ? 0 : outlierLowerBound
						.hashCode());
		result = prime
				* result
				+ ((outlierUpperBound == null) ? 0 : outlierUpperBound
						.hashCode());
		result = prime * result
				+ ((percentiles == null) ? 0 : percentiles.hashCode());
		result = prime * result + ((range == null) ? 0 : range.hashCode());
		result = prime * result
				+ ((skewness == null) ? 0 : skewness.hashCode());
		result = prime * result
				+ ((stdDev == null) ? 0 : stdDev.hashCode());
		result = prime * result
				+ ((stdErrKurtosis == null) ? 0 : stdErrKurtosis.hashCode());
		result = prime * result
				+ ((stdErrMean == null) ? 0 : stdErrMean.hashCode());
		result = prime
				* result
				+ ((stdErrSkewness == null) ? 0 : stdErrSkewness.hashCode());
		result = prime * result
				+ ((variance == null) ? 0 : variance.hashCode());
		return result;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ContinuousStat))
			return false;
		ContinuousStat other = (ContinuousStat) obj;
		if (coefficientVariation == null) {
			if (other.coefficientVariation != null)
				return false;
		} else if (!coefficientVariation.equals(other.coefficientVariation))
			return false;
		if (distributionSummary == null) {
			if (other.distributionSummary != null)
				return false;
		} else if (!distributionSummary.equals(other.distributionSummary))
			return false;
		if (harmonicMean == null) {
			if (other.harmonicMean != null)
				return false;
		} else if (!harmonicMean.equals(other.harmonicMean))
			return false;
		if (kurtosis == null) {
			if (other.kurtosis != null)
				return false;
		} else if (!kurtosis.equals(other.kurtosis))
			return false;
		if (maximum == null) {
			if (other.maximum != null)
				return false;
		} else if (!maximum.equals(other.maximum))
			return false;
		if (mean == null) {
			if (other.mean != null)
				return false;
		} else if (!mean.equals(other.mean))
			return false;
		if (minimum == null) {
			if (other.minimum != null)
				return false;
		} else if (!minimum.equals(other.minimum))
			return false;
		if (outlierLowerBound == null) {
			if (other.outlierLowerBound != null)
				return false;
		} else if (!outlierLowerBound.equals(other.outlierLowerBound))
			return false;
		if (outlierUpperBound == null) {
			if (other.outlierUpperBound != null)
				return false;
		} else if (!outlierUpperBound.equals(other.outlierUpperBound))
			return false;
		if (percentiles == null) {
			if (other.percentiles != null)
				return false;
		} else if (!percentiles.equals(other.percentiles))
			return false;
		if (range == null) {
			if (other.range != null)
				return false;
		} else if (!range.equals(other.range))
			return false;
		if (skewness == null) {
			if (other.skewness != null)
				return false;
		} else if (!skewness.equals(other.skewness))
			return false;
		if (stdDev == null) {
			if (other.stdDev != null)
				return false;
		} else if (!stdDev.equals(other.stdDev))
			return false;
		if (stdErrKurtosis == null) {
			if (other.stdErrKurtosis != null)
				return false;
		} else if (!stdErrKurtosis.equals(other.stdErrKurtosis))
			return false;
		if (stdErrMean == null) {
			if (other.stdErrMean != null)
				return false;
		} else if (!stdErrMean.equals(other.stdErrMean))
			return false;
		if (stdErrSkewness == null) {
			if (other.stdErrSkewness != null)
				return false;
		} else if (!stdErrSkewness.equals(other.stdErrSkewness))
			return false;
		if (variance == null) {
			if (other.variance != null)
				return false;
		} else if (!variance.equals(other.variance))
			return false;
		return true;
	}
	

	public static class Builder {

		/**
		 * The builder applies no checks between fields; range, stdDev and the other values are
		 * stored exactly as set and are not derived from each other.
		 */
		private ContinuousStat f = new ContinuousStat();

		public Builder setMinimum(final Double minimum) {
			f.minimum = minimum;
			return this;
		}	

		public Builder setMaximum(final Double maximum) {
			f.maximum = maximum;
			return this;
		}
		
		public Builder setRange(final Double range) {
			f.range = range;
			return this;
		}
		
		public Builder setMean(Double mean) {
			f.mean = mean;
			return this;
		}	
		
		public Builder setHarmonicMean(Double harmonicMean) {
			f.harmonicMean = harmonicMean;
			return this;
		}
		
		public Builder setVariance(Double variance) {
			f.variance = variance;
			return this;
		}
	
		public Builder setStdDev(Double stdDev) {
			f.stdDev = stdDev;
			return this;
		}
		
		public Builder setStdErrMean(Double stdErrMean) {
			f.stdErrMean = stdErrMean;
			return this;
		}	
		
		public Builder setCoefficientVariation(Double coefficientVariation) {
			f.coefficientVariation = coefficientVariation;
			return this;
		}
		
		public Builder setSkewness(Double skewness) {
			f.skewness = skewness;
			return this;
		}	

		public Builder setStdErrSkewness(Double stdErrSkewness) {
			f.stdErrSkewness = stdErrSkewness;
			return this;
		}
		
		public Builder setKurtosis(Double kurtosis) {
			f.kurtosis = kurtosis;
			return this;
		}
	
		public Builder setStdErrKurtosis(Double stdErrKurtosis) {
			f.stdErrKurtosis = stdErrKurtosis;
			return this;
		}
		
		public Builder setOutlierLowerBound(Double outlierLowerBound) {
			f.outlierLowerBound = outlierLowerBound;
			return this;
		}	

		public Builder setOutlierUpperBound(Double outlierUpperBound) {
			f.outlierUpperBound = outlierUpperBound;
			return this;
		}
		
		public Builder setPercentiles( Percentiles percentiles) {
			f.percentiles = percentiles;
			return this;
		}
	
		public Builder setDistributionSummary( DistributionSummary distributionSummary) {
			f.distributionSummary = distributionSummary;
			return this;
		}

		
		/**
		 * Each call returns a new shallow copy of the builder's state, so the builder can be
		 * reused. The nested summaries are shared between the copies that it builds.
		 */
		public ContinuousStat build(){
			return new ContinuousStat(f);
		}
	
	}


}
