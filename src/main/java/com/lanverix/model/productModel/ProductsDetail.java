/*
 * Describes a product that is both a Gson target and an ORMLite row. Gson fills the JSON-named
 * fields, callers copy further values in through the setters, and ORMLite stores every
 * @DatabaseField column in the ProductDetail table. Fields without @DatabaseField, namely the
 * extension attributes and the two transient lists, never reach the table, so a row read back from
 * the cache lacks them. categoryId and currentPage, and sellerId where set, mark which cached list
 * page a row belongs to. AppConstants.clearProductsDb empties the table.
 */
package com.lanverix.model.productModel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * One product of a product list or a product detail. Gson fills the Magento base fields (id, sku,
 * name, type_id, price, extension_attributes); the controller and the list screens set the rest
 * from custom_attributes / extension_attributes. Cached in the table "ProductDetail", keyed for the
 * list cache by categoryId + currentPage (+ sellerId).
 */
@DatabaseTable(tableName = "ProductDetail")
public class ProductsDetail implements Serializable {

    /**
     * Row id generated by ORMLite. getId returns this, not the store's product id, and it is 0 on
     * an object that was never saved.
     */
    @DatabaseField(generatedId = true, columnName = "mId")
    private int mId;
    /**
     * The store's product id, taken from the JSON "id" key and returned by getIdProduct.
     */
    @SerializedName("id")
    @DatabaseField
    private int idProduct;
    @DatabaseField
    private String sku;
    @DatabaseField
    private String name;
    @SerializedName("type_id")
    @DatabaseField
    private String typeId;
    @DatabaseField
    private double price;
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String description;
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private String urlKey;
    /**
     * Write-only here: only setSpecialPrice touches it.
     */
    @DatabaseField
    private String specialPrice;
    @DatabaseField
    private String finalPrice;
    /**
     * The column name follows the field, not the accessors. getOptions and setOptions read and
     * write this field, so queries on the table must use the column productOptions.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String productOptions;
    @DatabaseField
    private int optionsFlag;
    @DatabaseField
    private String checkoption;
    @DatabaseField
    private String attributeId;
    /**
     * categoryId and currentPage are stored as strings and, with sellerId, select the rows of one
     * cached list page. For category "12", page "3", a query matches on both columns.
     */
    @DatabaseField
    private String categoryId;
    @DatabaseField
    private String currentPage;
    @DatabaseField
    private int customStockQty;
    @DatabaseField
    private int customStockStatus;
    /**
     * These "" defaults keep the getters from returning null when neither the JSON nor a setter
     * supplies a value. A caller that explicitly sets null still gets null back.
     */
    @DatabaseField
    private String sellerName = "";
    @DatabaseField
    private String sellerId = "";
    @DatabaseField
    private String discountLabel = "";
    @DatabaseField
    private String vegLabel = "";
    @DatabaseField
    private String maxKg = "";
    @DatabaseField
    private String minKg = "";
    @DatabaseField
    private String kgInterval = "";
    @DatabaseField
    private String maxgm = "";
    @DatabaseField
    private String mingm = "";
    @DatabaseField
    private String gmInterval = "";
    @DatabaseField
    private int totalCount;
    /**
     * Starts at 1 because Gson keeps initial values for keys the JSON lacks. A product therefore
     * counts as one unit until setQuantity changes it. A row read from the table brings back its
     * stored value.
     */
    @DatabaseField
    private double quantity = 1;

    @SerializedName("extension_attributes")
    private ExtensionAttributes extensionAttributes;
    /**
     * Both Gson and Java serialization skip transient fields, and ORMLite has no column for them.
     * These lists therefore exist only on the object whose setters were called, and are null after
     * a Serializable copy or a cache read.
     */
    private transient List<AttributeValue> productAttributeList;
    private transient List<KeyFeatures> keyFeatureList;

    /** The detail parts of extension_attributes: child products of a configurable, and related products. */
    public static class ExtensionAttributes implements Serializable {
        @SerializedName("custom_configurable_values")
        private List<ChildProducts> customConfigurableValues;
        @SerializedName("custom_product_links")
        private List<ProductsLinks> customProductLinks;

        public List<ChildProducts> getCustomConfigurableValues() {
            return customConfigurableValues;
        }

        public List<ProductsLinks> getCustomProductLinks() {
            return customProductLinks;
        }
    }

    public int getId() {
        return mId;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getTypeId() {
        return typeId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    /** Raw JSON array of extension_attributes.options (only stored when there is exactly one option). */
    public String getOptions() {
        return productOptions;
    }

    public void setOptions(String options) {
        this.productOptions = options;
    }

    public void setOptionsFlag(int optionsFlag) {
        this.optionsFlag = optionsFlag;
    }

    public String getcheckoption() {
        return checkoption;
    }

    public void setcheckoption(String checkoption) {
        this.checkoption = checkoption;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public int getCustomStockQty() {
        return customStockQty;
    }

    public void setCustomStockQty(int customStockQty) {
        this.customStockQty = customStockQty;
    }

    public int getCustomStockStatus() {
        return customStockStatus;
    }

    public void setCustomStockStatus(int customStockStatus) {
        this.customStockStatus = customStockStatus;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getDiscountLabel() {
        return discountLabel;
    }

    public void setDiscountLabel(String discountLabel) {
        this.discountLabel = discountLabel;
    }

    public String getVegLabel() {
        return vegLabel;
    }

    public void setVegLabel(String vegLabel) {
        this.vegLabel = vegLabel;
    }

    public String getMaxKg() {
        return maxKg;
    }

    public void setMaxKg(String maxKg) {
        this.maxKg = maxKg;
    }

    public String getMinKg() {
        return minKg;
    }

    public void setMinKg(String minKg) {
        this.minKg = minKg;
    }

    public String getKgInterval() {
        return kgInterval;
    }

    public void setKgInterval(String kgInterval) {
        this.kgInterval = kgInterval;
    }

    public String getMaxgm() {
        return maxgm;
    }

    public void setMaxgm(String maxgm) {
        this.maxgm = maxgm;
    }

    public String getMingm() {
        return mingm;
    }

    public void setMingm(String mingm) {
        this.mingm = mingm;
    }

    public String getGmInterval() {
        return gmInterval;
    }

    public void setGmInterval(String gmInterval) {
        this.gmInterval = gmInterval;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * The empty holder returned for a missing block is not stored, so each call on such a product
     * creates a new one. Callers still have to null-check the lists inside it.
     */
    public ExtensionAttributes getExtensionAttributes() {
        return extensionAttributes != null ? extensionAttributes : new ExtensionAttributes();
    }

    public List<AttributeValue> getProductAttributeList() {
        return productAttributeList;
    }

    public void setProductAttributeList(List<AttributeValue> productAttributeList) {
        this.productAttributeList = productAttributeList;
    }

    public List<KeyFeatures> getKeyFeatureList() {
        return keyFeatureList;
    }

    public void setKeyFeatureList(List<KeyFeatures> keyFeatureList) {
        this.keyFeatureList = keyFeatureList;
    }
}
