/*
 * Groups a count with an array of per-tyre snapshots, copying the first pNum references into a new
 * array of exactly that length.
 */
package com.ellaza.obd;

public final class RealTimeDataTPMSAll {
	
	/**
	 * 胎压车轮数量
	 */
	public int nNum = 0;
	
	/**
	 * 胎压数据
	 */
	public RealTimeDataTPMS[] m_tpmsData;
	
	
	RealTimeDataTPMSAll(int pNum, RealTimeDataTPMS[] pTpmsData)
	{
		// With a null input array, nNum stays 0 and m_tpmsData stays null; otherwise pNum must not
		// exceed the input length or the copy throws.
		if(pTpmsData != null){
			nNum = pNum;
			m_tpmsData = new RealTimeDataTPMS[nNum];
			for(int i = 0; i < nNum; i++){
				m_tpmsData[i] = pTpmsData[i] ;
			}
		}
	}

}
