/*
 * Feeds IncreaseUpdateXml.getIncreaseList an inline document with class lists for versions 2 and
 * 3, and checks that an upgrade from 1 to 2 yields only the classes of version 2. The class
 * attributes name standard JDK classes, so the result can be compared as Class objects.
 */
package com.galsadex.mworkstation.database.util;

import static org.junit.Assert.assertArrayEquals;

import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class IncreaseUpdateXmlTest {

    @Test
    public void keepsOnlyTheVersionsAboveTheOldOneUpToTheNew() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<increase>"
                + "<versionList ver=\"2\"><versionClass class=\"java.lang.String\"/></versionList>"
                + "<versionList ver=\"3\"><versionClass class=\"java.lang.Integer\"/></versionList>"
                + "</increase>"));
        // With old version 1 and new version 2, version 2 lies above 1 and not above 2 while
        // version 3 lies above 2, so only String is kept.
        assertArrayEquals(new Class[]{String.class}, IncreaseUpdateXml.getIncreaseList(parser, 1, 2));
    }
}
