/*
 * Result of building a custom-paper command: either the command bytes with an empty error list, or
 * an empty command with a list of field/fault pairs. Each list entry is a map holding exactly one
 * pair.
 */
package com.obvovan.ptouch.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CustomPaperInfoCommandData {
    final byte[] command;
    final List<Map<CustomPaperInfo.ErrorParameter, CustomPaperInfo.ErrorDetail>> errorInfo;

    CustomPaperInfoCommandData(byte[] command) {
        this.command = command;
        this.errorInfo = new ArrayList<>();
    }

    CustomPaperInfoCommandData(CustomPaperInfo.ErrorParameter errorParameter, CustomPaperInfo.ErrorDetail errorDetail) {
        this.command = new byte[0];

        List<Map<CustomPaperInfo.ErrorParameter, CustomPaperInfo.ErrorDetail>> errorInfo = new ArrayList<>();
        Map<CustomPaperInfo.ErrorParameter, CustomPaperInfo.ErrorDetail> map = new HashMap<>();
        map.put(errorParameter, errorDetail);
        errorInfo.add(map);

        this.errorInfo = errorInfo;
    }

    /**
     * Reads errorInfo as flat pairs, parameter id then detail id; e.g. {1, 2, 7} gives count 1 and
     * one entry TapeWidthError to OverUpperLimitError, while the unpaired 7 is ignored. Unknown
     * ids become InternalError.
     */
    CustomPaperInfoCommandData(int[] errorInfo) {
        this.command = new byte[0];

        List<Map<CustomPaperInfo.ErrorParameter, CustomPaperInfo.ErrorDetail>> errorInfoList = new ArrayList<>();
        int count = errorInfo.length / 2;

        for (int i = 0; i < count; i++) {
            int parameter = errorInfo[i * 2];
            int detail = errorInfo[i * 2 + 1];

            Map<CustomPaperInfo.ErrorParameter, CustomPaperInfo.ErrorDetail> map = new HashMap<>();
            map.put(CustomPaperInfo.ErrorParameter.valueOf(parameter), CustomPaperInfo.ErrorDetail.valueOf(detail));

            errorInfoList.add(map);
        }

        this.errorInfo = errorInfoList;
    }
}
