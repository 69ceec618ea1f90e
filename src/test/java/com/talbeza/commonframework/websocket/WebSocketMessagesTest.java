/*
 * Serialises and parses WebSocket messages with a Moshi instance built from the app's
 * MoshiAdapters plus KotlinJsonAdapterFactory. The tests check that enum fields go on the wire as
 * their string names, that a publish#erd message reads back into ReceiveErd, and that an
 * unrecognised kind string makes parsing throw.
 */
package com.talbeza.commonframework.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.KotlinJsonAdapterFactory;
import com.squareup.moshi.Moshi;
import com.talbeza.commonframework.websocket.enums.WsAction;
import com.talbeza.commonframework.websocket.enums.WsKind;
import com.talbeza.commonframework.websocket.enums.WsMethod;
import com.talbeza.commonframework.websocket.model.MoshiAdapters;
import com.talbeza.commonframework.websocket.model.receive.ReceiveErd;
import com.talbeza.commonframework.websocket.model.request.SendApiRequestWithBody;
import com.talbeza.commonframework.websocket.model.request.fields.RequestBodyData;

import org.junit.Test;

/** The websocket messages as the app's Moshi adapters write and read them. */
public class WebSocketMessagesTest {

    /**
     * Moshi consults factories in the order they are added, so the app's adapters for the enums
     * take precedence over the Kotlin reflection factory.
     */
    private final Moshi moshi = new Moshi.Builder().add(new MoshiAdapters()).add(new KotlinJsonAdapterFactory()).build();

    @Test
    public void anErdWriteIsSentWithTheWireNamesOfItsEnums() {
        // The outer request and its RequestBodyData each carry a kind, so the JSON holds two
        // "kind" keys, which are checked separately below.
        SendApiRequestWithBody request = new SendApiRequestWithBody(WsKind.KIND_WEBSOCKET_API, WsAction.API,
                "api.example", WsMethod.POST, "/v1/appliance/D828C9A1B2C3/erd/0x1005", "D828C9A1B2C3-0x1005",
                new RequestBodyData(WsKind.KIND_WRITE_ERD_LIST_ENTRY, "home1", "D828C9A1B2C3", "0x1005", "2a", 10, 0));

        String json = moshi.adapter(SendApiRequestWithBody.class).toJson(request);

        // Substring checks instead of whole-string equality keep the test independent of the order
        // in which fields are written.
        assertTrue(json, json.contains("\"kind\":\"websocket#api\""));
        assertTrue(json, json.contains("\"method\":\"POST\""));
        assertTrue(json, json.contains("\"kind\":\"appliance#erdListEntry\""));
        assertTrue(json, json.contains("\"value\":\"2a\""));
    }

    @Test
    public void aPublishedErdIsRead() throws Exception {
        ReceiveErd erd = moshi.adapter(ReceiveErd.class).fromJson("{\"kind\":\"publish#erd\",\"userId\":\"u1\","
                + "\"resource\":\"/appliance/D828C9A1B2C3/erd/0x1005\","
                + "\"item\":{\"erd\":\"0x1005\",\"value\":\"2a\",\"time\":\"t\",\"applianceId\":\"D828C9A1B2C3\"}}");

        // The wire text "publish#erd" maps to the enum constant KIND_PUBLICH_ERD.
        assertEquals(WsKind.KIND_PUBLICH_ERD, erd.getKind());
        assertEquals("0x1005", erd.getItem().getErd());
        assertEquals("2a", erd.getItem().getValue());
    }

    /**
     * The parse of an unknown kind must fail with JsonDataException rather than produce a message
     * with a null or default kind.
     */
    @Test(expected = com.squareup.moshi.JsonDataException.class)
    public void anUnknownKindFailsTheParse() throws Exception {
        moshi.adapter(ReceiveErd.class).fromJson("{\"kind\":\"publish#unknown\",\"userId\":\"u1\",\"resource\":\"r\","
                + "\"item\":{\"value\":\"2a\",\"time\":\"t\"}}");
    }
}
