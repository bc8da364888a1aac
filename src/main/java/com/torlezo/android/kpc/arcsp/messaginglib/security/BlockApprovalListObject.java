/*
 * Builds one block/approval entry from a category and a url; name and type are fixed literals, so
 * every entry has the same name and type.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

import org.json.JSONObject;

@SuppressWarnings("nls")
class BlockApprovalListObject extends JSONObject {
    BlockApprovalListObject(final String category, final String url) {
        try {
            put("category", category);
            put("name", "google");
            put("type", "BLOCKED | APPROVED");
            put("url", url);
        }
        catch (Exception e) {
            BlockApprovalList.print(e.getMessage());
        }
    }
}
