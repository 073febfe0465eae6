/*
 * These checks confirm that functionConvertMessage.action translates & codes and fills %player%,
 * %victim%, %level%, %money% and %page% only from non-null, non-zero values, leaving the rest as
 * written.
 */
package com.pelnovo.advancedbackpack;

import static org.junit.Assert.assertEquals;

import com.pelnovo.advancedbackpack.Functions.functionConvertMessage;

import org.junit.Test;

public class ConvertMessageTest {

    @Test
    public void placeholdersAreFilledOnlyWithUsableValuesAndColoursTranslated() {
        assertEquals("\u00a7cSteve %victim% 3 %money% %page%!", functionConvertMessage.action("&c%player% %victim% %level% %money% %page%!", "Steve", null, 3, 0, 0));
        assertEquals("%player% Alex %level% 5 2", functionConvertMessage.action("%player% %victim% %level% %money% %page%", null, "Alex", 0, 5, 2));
    }
}
