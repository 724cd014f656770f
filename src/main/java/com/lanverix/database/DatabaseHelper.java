/*
 * Opens the app database and keeps its schema in one class list that both creation and upgrade
 * walk. It exposes one typed DAO getter per listed table and answers ad-hoc existence checks with
 * raw SQL. Callers reach the helper through OpenHelperManager (see DatabaseManager) and then ask
 * it for a DAO. Checked SQLExceptions from schema work and DAO lookup are rethrown as
 * RuntimeExceptions, while isItemExists turns any failure into false.
 */
package com.lanverix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanverix.model.AttributeSelectedValues;
import com.lanverix.model.Currency;
import com.lanverix.model.RecentSearchModel;
import com.lanverix.model.StoreConfig.ExtenstionAttributesStoreConfig;
import com.lanverix.model.StoreConfig.StoreConfigModel;
import com.lanverix.model.WishListModel;
import com.lanverix.model.cartModel.CartImageModel;
import com.lanverix.model.cartModel.QuantityUpdateModel;
import com.lanverix.model.productModel.AttributeValue;
import com.lanverix.model.productModel.ConfigurableProductOption;
import com.lanverix.model.productModel.CustomProductDetails;
import com.lanverix.model.productModel.MediaGalleryEntry;
import com.lanverix.model.productModel.ProductOption;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.model.productModel.ProductsLinks;
import com.lanverix.model.productModel.ProductslistMain;
import com.lanverix.model.productModel.Value;

import java.sql.SQLException;

/**
 * The app's local SQLite database (ORMLite): product cache, cart lines, wishlist, recent searches
 * and store data. Every table is created on first open; an upgrade drops and recreates them.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name of the SQLite database inside the app's private databases directory.
     */
    public static final String DATABASE_NAME = "lanverix.db";
    /**
     * Raising this number makes the framework call onUpgrade, which drops every listed table, so
     * all locally stored rows are lost on that upgrade.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The single schema list. onCreate creates tables in this order and onUpgrade drops them in
     * this order. A new model class needs an entry here, or its table never exists, and usually a
     * matching getter below.
     */
    private static final Class<?>[] TABLES = {AttributeSelectedValues.class, AttributeValue.class,
            CartImageModel.class, ConfigurableProductOption.class, Currency.class, CustomProductDetails.class,
            ProductsDetail.class, ProductslistMain.class, ProductsLinks.class, QuantityUpdateModel.class,
            RecentSearchModel.class, StoreConfigModel.class, ExtenstionAttributesStoreConfig.class, Value.class,
            WishListModel.class, ProductOption.class, MediaGalleryEntry.class};

    public DatabaseHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // createTableIfNotExists lets this run safely again from onUpgrade, or when some tables
        // already exist.
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // Wrapping the checked exception makes a schema failure abort opening the database
            // instead of leaving a partial schema silently.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Both version numbers are ignored: every upgrade is a full drop and rebuild, not a
        // migration.
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors, so a table that was never created does not stop
                // the remaining drops.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Rebuilds the empty schema after the drops, through the same path as a first install.
        onCreate(database, connectionSource);
    }

    /**
     * True when tableName has a row whose columns[i] equals values[i]: for every i when allMatch,
     * for any i otherwise.
     */
    public boolean isItemExists(String tableName, boolean allMatch, String[] columns, String[] values) {
        // Builds one placeholder per column, joined by AND or OR. For example, columns
        // {"name","sku"} with allMatch true give "`name` = ? AND `sku` = ?", with the two values
        // bound in order.
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                where.append(allMatch ? " AND " : " OR ");
            }
            where.append('`').append(columns[i]).append("` = ?");
        }
        Cursor cursor = null;
        try {
            // values must have the same length and order as columns. With no columns there is no
            // WHERE, so any non-empty table returns true. LIMIT 1 stops at the first hit.
            cursor = getReadableDatabase().rawQuery("SELECT 1 FROM `" + tableName + "`"
                    + (columns.length > 0 ? " WHERE " + where : "") + " LIMIT 1", values);
            // moveToFirst is true only when the query returned a row.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            // An unknown table or column, or any other query error, gives the same false as "no
            // matching row".
            return false;
        } finally {
            // The cursor is closed on every path, including the early returns above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shared lookup for every typed getter below; ORMLite's getDao builds a DAO per class and
     * caches it, so repeated calls are cheap.
     */
    private <T> Dao<T, Integer> dao(Class<T> table) {
        try {
            return getDao(table);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<AttributeSelectedValues, Integer> getAttributeSelectedValuesDao() {
        return dao(AttributeSelectedValues.class);
    }

    public Dao<AttributeValue, Integer> getAttributeDao() {
        return dao(AttributeValue.class);
    }

    public Dao<CartImageModel, Integer> getCartImageDao() {
        return dao(CartImageModel.class);
    }

    public Dao<ConfigurableProductOption, Integer> getConfigurableProductOptionDao() {
        return dao(ConfigurableProductOption.class);
    }

    public Dao<Currency, Integer> getCurrencyDao() {
        return dao(Currency.class);
    }

    public Dao<CustomProductDetails, Integer> getCustomProductDetailsDao() {
        return dao(CustomProductDetails.class);
    }

    public Dao<ProductsDetail, Integer> getProductdetailDao() {
        return dao(ProductsDetail.class);
    }

    public Dao<ProductslistMain, Integer> getProductlistDao() {
        return dao(ProductslistMain.class);
    }

    public Dao<ProductsLinks, Integer> getProductsLinksDao() {
        return dao(ProductsLinks.class);
    }

    public Dao<QuantityUpdateModel, Integer> getQuantityUpdateDao() {
        return dao(QuantityUpdateModel.class);
    }

    public Dao<RecentSearchModel, Integer> getRecentSearchModelDao() {
        return dao(RecentSearchModel.class);
    }

    public Dao<StoreConfigModel, Integer> getStoreConfigDao() {
        return dao(StoreConfigModel.class);
    }

    public Dao<ExtenstionAttributesStoreConfig, Integer> getStoreExtensionDao() {
        return dao(ExtenstionAttributesStoreConfig.class);
    }

    public Dao<Value, Integer> getValueDao() {
        return dao(Value.class);
    }

    public Dao<WishListModel, Integer> getWishListDao() {
        return dao(WishListModel.class);
    }

    public Dao<ProductOption, Integer> getOptionDao() {
        return dao(ProductOption.class);
    }

    public Dao<MediaGalleryEntry, Integer> getMediaGalleryEntryDao() {
        return dao(MediaGalleryEntry.class);
    }
}
