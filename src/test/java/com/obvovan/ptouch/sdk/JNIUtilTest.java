/*
 * Checks that JNIUtil.JSONObjectDeserialize fills an object's instance fields from a JSON string,
 * for a class that also has a static constant field and only a private constructor.
 */
package com.obvovan.ptouch.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON binder that reads the native library's answers. */
@RunWith(RobolectricTestRunner.class)
public class JNIUtilTest {
    static class Answer {
        static final String KIND = "answer";
        int key;
        String name;

        private Answer() {
        }
    }

    @Test
    public void staticFieldsAreNoPartOfTheJson() throws Exception {
        Answer answer = JNIUtil.JSONObjectDeserialize(Answer.class, "{\"key\":5,\"name\":\"shelf\"}", null);
        assertEquals(5, answer.key);
        assertEquals("shelf", answer.name);
    }
}
