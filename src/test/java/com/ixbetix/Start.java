package com.ixbetix;

import com.ixbetix.api.client.IxbetixApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in API server, then the app under Robolectric (the
 * host's part), and prints what it holds. Not one of the tests (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void start() {
        StandIn.await(() -> IxbetixApi.getInstance().getEmotionProvider().getEmotions() != null);
        System.out.println("Stand-in API server: " + System.getProperty("ixbetix.api.url"));
        System.out.println("IxbetixApp started; emotions fetched: "
                + IxbetixApi.getInstance().getEmotionProvider().getEmotions().length);
    }
}
