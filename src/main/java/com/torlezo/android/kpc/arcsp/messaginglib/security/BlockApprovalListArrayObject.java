/*
 * Builds the sample parameter for the add and delete commands: a JSON array of three entries with
 * category and url, logged through BlockApprovalList.print on failure.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

import org.json.JSONArray;

@SuppressWarnings("nls")
class BlockApprovalListArrayObject extends JSONArray {
    BlockApprovalListArrayObject() {
        try {

            // Entries keep this order; if one throws, the entries appended before it stay.
            put(new BlockApprovalListObject("ParentControl", "http://google.com"));
            put(new BlockApprovalListObject("SafeSurfing", "http://vendor.example"));
            put(new BlockApprovalListObject("SafeSurfing", "http://google.com"));
        }
        catch (Exception e) {
            BlockApprovalList.print(e.getMessage());
        }

    }
}
