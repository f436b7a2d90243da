/*
 * Reads a classpath resource, located through this class's own class loader, into one string using
 * the platform default charset. It returns null when the resource cannot be found.
 */
package com.obvovan.ptouch.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class ResourceLoader {
    /**
     * リソースを文字列として読み込む
     *
     * @param filepath リソースファイルのパス
     * @return 読み込んだ文字列
     */
    String loadResourceAsString(String filepath) throws IOException {
        ClassLoader loader = this.getClass().getClassLoader();
        InputStream stream = loader.getResourceAsStream(filepath);

        if (stream == null)
            return null;

        try (InputStreamReader reader = new InputStreamReader(stream)) {
            StringBuilder sb = new StringBuilder();
            char[] c = new char[512];
            int len;
            // read returns -1 only at end of stream, so the loop collects the whole resource in
            // 512-char pieces.
            while (0 <= (len = reader.read(c))) {
                sb.append(c, 0, len);
            }
            return sb.toString();
        } finally {
            stream.close();
        }
    }

}
