/*
 * Lists as one flat enum the setting keys for legacy model-spec properties. Each key's trailing
 * comment names the modelSpecLegacy getter that supplies its value. The enum also has a static key
 * equal to its own name and a final __Null constant. The getter names do not always match the
 * constants word for word, so search by the distinctive part of a name.
 */
package com.obvovan.bfelement;

/** BFElementModelSpecLegacyDefinition の設定キーの定義
 @see BFElement.Model.Spec.Legacy
 */
public class BFElementSetModelSpecLegacyDefinition {

    /** モデルそのものの情報
     @see BFElement.Model.Spec.Legacy
     */
    public enum ModelSpecLegacy {

        /** モデルの大カテゴリ名(標準外)
         @see BFElementModelDefinition.ModelMajor
        */
        ModelMajor,

        /** モデルの接続方法
         @see BFElementModelDefinition.ModelInterface
            */
        ModelInterface,

        /**
         * Every property constant from here on starts with ModelSpecLegacy. ModelMajor and
         * ModelInterface above are the exceptions, because they reuse the names of enums in
         * BFElementModelDefinition.
         */
        ModelSpecLegacyBatteryCommandType,              // modelSpecLegacy.getBatteryCommandType()

        ModelSpecLegacyBitOrderOfBitmapIsLittle,        // modelSpecLegacy.getBitOrderOfBitmapIsLittle()

        /**
         * The getter for this key is prefixed getValueFor rather than echoing the constant, so
         * search by the ChangeStatusMode part.
         */
        ModelSpecLegacyChangeStatusMode,                // modelSpecLegacy.getValueForChangeStatusMode()

        ModelSpecLegacyFirmUpdateShouldChangeCommandMode,   // modelSpecLegacy.getFirmUpdateShouldChangeCommandMode()
        ModelSpecLegacyGraphicCommandType,              // modelSpecLegacy.getGraphicCommandType()
        ModelSpecLegacyHeadPin,                         // modelSpecLegacy.getHeadPin()
        ModelSpecLegacyHeadPinWhenPrintTube,            // modelSpecLegacy.getHeadPinWhenPrintTube()

        ModelSpecLegacyIgnorePaperEmptyWhenPrintEnd,        // modelSpecLegacy.getIgnorePaperEmptyWhenPrintEnd()

        ModelSpecLegacyWaitForPaperInsertionWhenPaperEmpty, // modelSpecLegacy.getWaitForPaperInsertionWhenPaperEmpty()

        ModelSpecLegacyImageHalftoneShouldGammaAdjust,      // modelSpecLegacy.getImageHalftoneShouldGammaAdjust()
        ModelSpecLegacyMainVersionCommandType,          // modelSpecLegacy.getMainVersionCommandType()
        ModelSpecLegacyMediaSizeShouldCheck,            // modelSpecLegacy.getMediaSizeShouldCheck()
        ModelSpecLegacyMinPrintMerginPerTenthMM,        // modelSpecLegacy.getMinPrintMerginPerTenthMM()
        ModelSpecLegacyMinPrintPaperLengthPerTenthMM,   // modelSpecLegacy.getMinPrintPaperLengthPerTenthMM()
        /**
         * The two Mode9 constants here and ModelSpecLegacySupportMode9Compression below are
         * separate keys. The latter's getter spells compression in lower case.
         */
        ModelSpecLegacyMode9CompressionMaxByteSize,     // modelSpecLegacy.getMode9CompressionMaxByteSize()
        ModelSpecLegacyMode9ShouldFlipHorizontal,       // modelSpecLegacy.getMode9ShouldFlipHorizontal()
        ModelSpecLegacyModelCode,                       // modelSpecLegacy.getModelCode()
        ModelSpecLegacyModelName,                       // modelSpecLegacy.getModelName()
        ModelSpecLegacyNullCommandLength,               // modelSpecLegacy.getNullCommandLength()
        ModelSpecLegacyPageEndCommandType,              // modelSpecLegacy.getPageEndCommandType()

        /**
         * The four PrinterSettingCategory keys mirror getters of the same names, one per category:
         * Bluetooth, Network, Power and Print.
         */
        ModelSpecLegacyPaperListKind,                   // modelSpecLegacy.getPaperListKind()
        ModelSpecLegacyPrintCompressType,               // modelSpecLegacy.getPrintCompressType()
        ModelSpecLegacyPrinterSettingCategoryBluetooth, // modelSpecLegacy.getPrinterSettingCategoryBluetooth()
        ModelSpecLegacyPrinterSettingCategoryNetwork,   // modelSpecLegacy.getPrinterSettingCategoryNetwork()
        ModelSpecLegacyPrinterSettingCategoryPower,     // modelSpecLegacy.getPrinterSettingCategoryPower()
        ModelSpecLegacyPrinterSettingCategoryPrint,     // modelSpecLegacy.getPrinterSettingCategoryPrint()
        ModelSpecLegacyPrintPageCommandType,            // modelSpecLegacy.getPrintPageCommandType()
        /**
         * The three PrintShould constants pair with getters that move ShouldPrint to the end. For
         * example, PrintShouldDensityCommand pairs with getDensityCommandShouldPrint.
         */
        ModelSpecLegacyPrintShouldDensityCommand,       // modelSpecLegacy.getDensityCommandShouldPrint()
        ModelSpecLegacyPrintShouldPrinterInfoCommand,   // modelSpecLegacy.getPrinterInfoCommandShouldPrint()
        ModelSpecLegacyPrintShouldSpaceCommand,         // modelSpecLegacy.getSpaceCommandShouldPrint()
        ModelSpecLegacySeriesCode,                      // modelSpecLegacy.getSeriesCode()
        ModelSpecLegacyStatusIndexOfPaperBackgroundColor,   // modelSpecLegacy.getStatusIndexOfPaperBackgroundColor()
        ModelSpecLegacyStatusIndexOfPaperTextColor,         // modelSpecLegacy.getStatusIndexOfPaperTextColor()
        /**
         * Unlike the two StatusIndex constants above it, this key pairs with
         * getStatusIndexOfIsRibbon, which drops the word Tube.
         */
        ModelSpecLegacyStatusIndexOfTubeRibbon,             // modelSpecLegacy.getStatusIndexOfIsRibbon()

        ModelSpecLegacySupportAdjustPaperPosition, // modelSpecLegacy.getSupportAdjustPaperPosition()

        ModelSpecLegacySupportAdvanceModeCommand,   // modelSpecLegacy.getSupportAdvanceModeCommand()
        ModelSpecLegacySupportChangeDpi,            // modelSpecLegacy.getSupportChangeDpi()
        ModelSpecLegacySupportCommandProtocolVersion,   // modelSpecLegacy.getSupportCommandProtocolVersion()
        ModelSpecLegacySupportFunc,                     // modelSpecLegacy.getSupportFunc()

        ModelSpecLegacySupportGetBatteryWeak,   // modelSpecLegacy.getSupportGetBatteryWeak()
        ModelSpecLegacySupportGetMediaInfoVersion,      // modelSpecLegacy.getSupportGetMediaInfoVersion()
        ModelSpecLegacySupportGetSerialNumber,          // modelSpecLegacy.getSupportGetSerialNumber()
        ModelSpecLegacySupportMode9Compression,         // modelSpecLegacy.getSupportMode9compression()
        ModelSpecLegacySupportMultiColorLabel,          // modelSpecLegacy.getSupportMultiColorLabel()
        ModelSpecLegacySupportPJFeedMode,               // modelSpecLegacy.getSupportPJFeedMode()

        ModelSpecLegacySupportPJRollCase,   // modelSpecLegacy.getSupportPJRollCase()
        ModelSpecLegacySupportPJSpeedCommand,           // modelSpecLegacy.getSupportPJSpeedCommand()
        ModelSpecLegacySupportTube,                     // modelSpecLegacy.getSupportTube()

        ModelSpecLegacySupportVariousModeCommand,   // modelSpecLegacy.getSupportVariousModeCommand()
        /**
         * TemplateLimited, TemplateLimitedFirmName, TemplateLimitedFirmType and
         * TemplateShouldChangeCommandMode pair with getters that add Support.
         * TemplateMaxObjectSize pairs with a getter that does not.
         */
        ModelSpecLegacyTemplateLimited,                 // modelSpecLegacy.getSupportTemplateLimited()
        ModelSpecLegacyTemplateLimitedFirmName,         // modelSpecLegacy.getSupportTemplateLimitedFirmName()
        ModelSpecLegacyTemplateLimitedFirmType,         // modelSpecLegacy.getSupportTemplateLimitedFirmType()
        ModelSpecLegacyTemplateMaxObjectSize,           // modelSpecLegacy.getTemplateMaxObjectSize()

        ModelSpecLegacyTemplateShouldChangeCommandMode, // modelSpecLegacy.getSupportTemplateShouldChangeCommandMode()
        /**
         * The constant ends in ID, while its getter ends in Id.
         */
        ModelSpecLegacyUSBDeviceProductID,              // modelSpecLegacy.getUSBDeviceProductId()
        ModelSpecLegacyValidCommunicationBidirectional, // modelSpecLegacy.getValidCommunicationBidirectional()

        ModelSpecLegacyValidResponseAfterFirmUpdate,    // modelSpecLegacy.getValidResponseAfterFirmUpdate()

        /**
         * Xdpi and Ydpi are separate keys, so the horizontal and vertical values are set and read
         * independently.
         */
        ModelSpecLegacyXdpi,    // modelSpecLegacy.getXdpi()
        ModelSpecLegacyYdpi,    // modelSpecLegacy.getYdpi()

        /**
         * Because __Null stays last, values() lists every real property first, and code iterating
         * values() has to skip it. Adding a key just before it keeps the ordinals of existing keys
         * unchanged.
         */
        __Null; // null値

        /**
         * The key string equals the enum's simple name, which matches the pattern used by the
         * other definition enums.
         */
        public static final String key = "ModelSpecLegacy";
    };
}
