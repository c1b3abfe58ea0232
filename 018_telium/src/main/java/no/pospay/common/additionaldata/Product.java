/*
 * Holds one product line as a mutable bean. It has a getter and setter for each field and a
 * toString that prints every field by reflection.
 */
package no.pospay.common.additionaldata;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One product line of the additional data. Zero numbers are "not set".
 */
public class Product {

	public enum MeasureUnit {
		UNKNOWN, UNIT, LITERS, WEIGHT
	}

	private int productGroupCode;
	/**
	 * Unlike the numeric fields, this stays null until it is set, so readers must handle a missing
	 * unit as well as UNKNOWN.
	 */
	private MeasureUnit unitOfMeasure;
	private double quantity;
	private double unitPrice;
	private double amount;
	private char taxInfo;
	private long additionalProductCode;

	public int getProductGroupCode() {
		return productGroupCode;
	}

	public void setProductGroupCode(int productGroupCode) {
		this.productGroupCode = productGroupCode;
	}

	public MeasureUnit getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(MeasureUnit unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public char getTaxInfo() {
		return taxInfo;
	}

	public void setTaxInfo(char taxInfo) {
		this.taxInfo = taxInfo;
	}

	public long getAdditionalProductCode() {
		return additionalProductCode;
	}

	public void setAdditionalProductCode(long additionalProductCode) {
		this.additionalProductCode = additionalProductCode;
	}

	@Override
	public String toString() {
		// Built by reflection, so fields added later appear in the output without changes here.
		return ToStringBuilder.reflectionToString(this);
	}
}
