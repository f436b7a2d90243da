/*
 * Defines one capability enum with two auto-cut priority choices, a __Null member and a key string
 * equal to the enum's own name.
 */
package com.obvovan.bfelement;

/** 特性能力の定義
 @see BFElement.Model.Capability
 */
public class BFElementModelCapabilityDefinition {

    /** 特定条件下での自動カット設定優先順位
     * @see BFElement.Model.Capability#AutoCutSettingPriorityWhenEveryTrueLastFalse
     */
    public enum ModelCapabilityAutoCutSettingPriorityWhenEveryTrueLastFalse {
        PrioritizeAutoCutEveryTrue,     // 毎回ヘッドカットだけを行う
        PrioritizeAutoCutLastFalse,     // 最後だけ専用コマンドを使って、ヘッドカットを行わない
        /**
         * Because __Null is last, values() returns the two real priorities before it.
         */
        __Null;                         // NULL値

        public static final String key = "ModelCapabilityAutoCutSettingPriorityWhenEveryTrueLastFalse";
    }
}
