/*
 * Holds the string API's currency types, service types and tag settings, filled through the add
 * and set methods that ClientAPIConfigDescriptor names; each list keeps the order in which
 * elements were added.
 */
package com.pos.client.api.config;

/**
 * Class ClientAPIConfig. The settings of the string API, read from APIConfig.xml.
 */
public class ClientAPIConfig implements java.io.Serializable {

    /**
     * Duplicates and nulls are accepted as given.
     */
    private java.util.List<CurrencyType> _currencyTypeList = new java.util.ArrayList<CurrencyType>();

    private java.util.List<ServiceType> _serviceTypeList = new java.util.ArrayList<ServiceType>();

    /**
     * Stays null until setTagConfig is called.
     */
    private TagConfig _tagConfig;

    public ClientAPIConfig() {
        super();
    } //-- com.pos.client.api.config.ClientAPIConfig()

    public void addCurrencyType(final CurrencyType vCurrencyType) {
        this._currencyTypeList.add(vCurrencyType);
    } //-- void addCurrencyType(CurrencyType)

    public CurrencyType getCurrencyType(final int index) {
        // An index outside 0 to size minus one throws IndexOutOfBoundsException from the list.
        return this._currencyTypeList.get(index);
    } //-- CurrencyType getCurrencyType(int)

    public CurrencyType[] getCurrencyType() {
        // Returns a new array on each call, so changing the array leaves the list unchanged; the
        // elements themselves are shared.
        return this._currencyTypeList.toArray(new CurrencyType[this._currencyTypeList.size()]);
    } //-- CurrencyType[] getCurrencyType()

    public void addServiceType(final ServiceType vServiceType) {
        this._serviceTypeList.add(vServiceType);
    } //-- void addServiceType(ServiceType)

    public ServiceType getServiceType(final int index) {
        return this._serviceTypeList.get(index);
    } //-- ServiceType getServiceType(int)

    public ServiceType[] getServiceType() {
        return this._serviceTypeList.toArray(new ServiceType[this._serviceTypeList.size()]);
    } //-- ServiceType[] getServiceType()

    public TagConfig getTagConfig() {
        return this._tagConfig;
    } //-- TagConfig getTagConfig()

    public void setTagConfig(final TagConfig tagConfig) {
        this._tagConfig = tagConfig;
    } //-- void setTagConfig(TagConfig)

}
