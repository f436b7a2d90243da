/*
 * Snapshot of printer status kept in plain public fields, filled once by the full constructor. The
 * no-argument constructor leaves every field at its Java default, null or 0. Only the two power
 * flags are converted, through BatteryTernary; every other value is stored as given.
 */
package com.obvovan.ptouch.sdk;

public class JNIStatus
{

	public enum BatteryTernary
	{
		Yes(1), No(0), Unknown(-1);

		private int value;

		private BatteryTernary(int value)
		{
			this.value = value;
		}

		/**
		 * Returns null for any value other than 1, 0 or -1, so mIsACConnected and
		 * mIsBatteryMounted can be null rather than Unknown.
		 */
		public static BatteryTernary valueOf(int value)
		{
			for (BatteryTernary ternary : BatteryTernary.values())
			{
				if (value == ternary.getValue())
				{
					return ternary;
				}
			}

			return null;
		}

		public int getValue()
		{
			return value;
		}

	}

   public byte[] mStatusBytes;
	public int mErrorCode;
	public int mBatteryResidualQuantityLevel;
	public int mMaxOfBatteryResidualQuantityLevel;
	public int mLegacyBatteryLevel;
	public BatteryTernary mIsACConnected;
	public BatteryTernary mIsBatteryMounted;

	public int mLabelColor;
	public int mLabelFontColor;
	public int mLabelId;

	public int mTubeRibbon;
	public int mTubeRibbonLevel;
	public int mTube;
	public int mTubeRibbonColor;

	public int mLabelType;

	JNIStatus()
	{
	}

	/**
	 * Parameter order differs from field order: nTubeRibbonLevel comes before nTubeRibbon, and
	 * nLegacyBatteryLevel after the two power flags, so callers must follow this signature
	 * exactly.
	 */
	JNIStatus(byte[] statusBytes, int nErrorCode, int nBatteryResidualQuantityLevel,
				 int nMaxOfBatteryResidualQuantityLevel, int nIsACConnected, int nIsBatteryMount,
				 int nLegacyBatteryLevel, int nLabelColor, int nLabelFontColor, int nLabelId,
				 int nTubeRibbonLevel, int nTubeRibbon, int nTube, int nTubeRibbonColor, int nLabelType)

	{
      mStatusBytes = statusBytes;
		mErrorCode = nErrorCode;
		mLegacyBatteryLevel = nLegacyBatteryLevel;
		mBatteryResidualQuantityLevel = nBatteryResidualQuantityLevel;
		mMaxOfBatteryResidualQuantityLevel = nMaxOfBatteryResidualQuantityLevel;
		mIsACConnected = BatteryTernary.valueOf(nIsACConnected);
		mIsBatteryMounted = BatteryTernary.valueOf(nIsBatteryMount);
		mLabelColor = nLabelColor;
		mLabelFontColor = nLabelFontColor;
		mLabelId = nLabelId;

		mTubeRibbon = nTubeRibbon;
		mTubeRibbonLevel = nTubeRibbonLevel;
		mTube = nTube;
		mTubeRibbonColor = nTubeRibbonColor;

		mLabelType = nLabelType;
	}
}
