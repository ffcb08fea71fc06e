/*
 * Ties the generic DataBaseDao to city_table, opening it through CityListDbhelp and handing
 * row-to-bean and bean-to-row mapping to static helpers on CityHistory.
 */
package com.ellaza.android.obd.obd_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ellaza.android.obd.bean.CityHistory;

public class HistoryCityDao extends DataBaseDao<CityHistory> {

   public HistoryCityDao(Context context) {
      super(new CityListDbhelp(context));
   }

   @Override
   protected String getTableName() {
      return CityListDbhelp.TABLE_NAME;
   }

   @Override
   public CityHistory parseCursorToBean(Cursor cursor) {
      return CityHistory.parseCursorToBean(cursor);
   }

   @Override
   public ContentValues getContentValues(CityHistory bean) {
      return CityHistory.buildContentValues(bean);
   }


}
