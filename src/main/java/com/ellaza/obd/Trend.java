/*
 * Runs trend queries in a native engine and reports their progress to a caller. Each instance gets
 * a native handle from nativeCreate and registers its internal listener in a static map keyed by
 * that handle. Events reaching that listener become started or ended calls on the caller's
 * Listener. A query method starts the native query and returns at once; getResult then reads what
 * the native side holds. finalize tears the native object down and drops the map entry.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 趋势数据类。<br>
 * 此类主要用于获取趋势数据。
 */
public final class Trend {
  /**
   * The map is shared by all instances and safe for concurrent access; the initial capacity of 8
   * is only a sizing hint.
   */
  private static final ConcurrentHashMap<Long, Trend.InternalListener> mListenerManager =
      new ConcurrentHashMap<Long, Trend.InternalListener>(8);

  public class Field {
    public static final int averageGasConsumption = 0;
    public static final int driveCost = 1;
  }

  private class InternalEvent {
    public static final int started = 0;
    public static final int ended = 1;
  }

  private interface InternalListener {
    /**
     * 接收native层的内部事件。
     * 
     * @param event
     */
    void onTrendEvent(int event);
  }

  public interface Listener {
    /**
     * 外部监听接口。在查询开始时接收事件通知。
     */
    void started(Trend trend, Object userData);

    /**
     * 外部监听接口。在查询结束时接收事件通知。
     */
    void ended(Trend trend, Object userData);
  }

  private static final String TAG = "[Trend]";
  private InternalListener mInternalListener; // 内部监听接口实例对象
  private Listener mListener; // 外部监听接口实例对象
  private Object mUserData; // 外部监听接口数据

  /* 保存native层trend对象的地址。 */
  @SuppressWarnings("unused")
  private long mHandle = 0;

  /**
   * Returns null when no listener is registered for the handle, for example after finalize has
   * removed it.
   */
  private static InternalListener getListener(long handle) {
    return mListenerManager.get(handle);
  }

  private int mField; // 保存查询类型。

  /**
   * @see {@link Field}
   * @param listener
   *          查询回调接口
   * @param userData
   *          查询回调时需要的额外参数
   */
  public Trend(Listener listener, Object userData) {
    mListener = listener;
    mUserData = userData;
    mInternalListener = new InternalListener() {
      @Override
      public void onTrendEvent(int event) {
        // Only the two InternalEvent values are valid; any other event is treated as a programming
        // error and throws.
        switch (event) {
          case InternalEvent.started:
            if (mListener != null) {
              mListener.started(Trend.this, mUserData);
            } else {
              Logger.w(TAG, "Listener is null");
            }
            break;
          case InternalEvent.ended:
            if (mListener != null) {
              mListener.ended(Trend.this, mUserData);
            } else {
              Logger.w(TAG, "Listener is null");
            }
            break;
          default:
            throw new RuntimeException(TAG + " onTrendEvent: Should not reach here!");
        }
      }
    };

    // A zero handle means the native object was not created. Then nothing is registered and every
    // query method returns false. The listener is put in the map before nativeConstruct, so it can
    // be found by handle from that call on.
    mHandle = nativeCreate();
    if (mHandle != 0) {
      mListenerManager.put(mHandle, mInternalListener);
      nativeConstruct(mHandle);
    }
  }

  @Override
  protected void finalize() throws Throwable {
    if (mHandle != 0) {
      nativeDestruct(mHandle);
    }
    nativeDestroy();
    // The map entry is removed after the native calls, so the listener stays reachable while they
    // run.
    mListenerManager.remove(mHandle);
    super.finalize();
  }

  /*
   * 以下是查询功能接口，查询之后结果会回调。
   */
  /**
   * 查询当天的趋势数据。
   * 
   * @param field
   *          指定需要查询的字段
   * @param year
   *          查询的年份
   * @param month
   *          查询的月份
   * @param day
   *          查询的日期
   * @return 如果native对象有效并已发起查询，则返回true。否则返回false。
   */
  public boolean queryByDay(int field, int year, int month, int day) {
    // true only means the query was handed to the native object; results are read later with
    // getResult.
    boolean result = false;
    if (mHandle != 0) {
      nativeQueryByDay(mHandle, field, year, month, day);
      result = true;
    }
    return result;
  }

  /**
   * 查询当月的趋势。
   * 
   * @param field
   * @param year
   * @param month
   * @return 如果native对象有效并已发起查询，则返回true。否则返回false。
   */
  public boolean queryByMonth(int field, int year, int month) {
    boolean result = false;
    if (mHandle != 0) {
      nativeQueryByMonth(mHandle, field, year, month);
      result = true;
    }
    return result;
  }

  /**
   * 查询当年的趋势。
   * 
   * @param field
   * @param year
   * @return 如果native对象有效并已发起查询，则返回true。否则返回false。
   */
  public boolean queryByYear(int field, int year) {
    boolean result = false;
    if (mHandle != 0) {
      nativeQueryByYear(mHandle, field, year);
      result = true;
    }
    return result;
  }

  /**
   * native对象无效时返回error为outOfRange的空结果。
   * 
   * @return 获取当前上下文中已查询的趋势结果
   */
  public TrendResult getResult() {
    if (mHandle != 0) {
      return nativeGetResult(mHandle);
    }
    // Fallback result: error outOfRange, an empty item array, an overall value of 0 and all three
    // flags false.
    return new TrendResult(TrendResult.Error.outOfRange, new TrendResultDataItem[0], 0, false,
        false, false);
  }

  /*----------------------- Native local functions -----------------------*/
  // 创建Trend，获取nativeHandle。
  private static native long nativeCreate();

  // 初始化对应的native层的Trend对象，传递mHandle。
  private static native void nativeConstruct(long handle);

  // 对应的反初始化接口。
  private static native void nativeDestruct(long handle);

  // 清理对应的native层的Trend对象。
  private static native void nativeDestroy();

  // 根据日期查询结果。
  private static native void nativeQueryByDay(long handle, int field, int year, int month, int day);

  // 根据月查询结果。
  private static native void nativeQueryByMonth(long handle, int field, int year, int month);

  // 根据年查询结果。
  private static native void nativeQueryByYear(long handle, int field, int year);

  private static native TrendResult nativeGetResult(long handle);
}
