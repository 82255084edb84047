// Stand-in for the Firebase Realtime Database's DatabaseReference. addValueEventListener reads the
// JSON document named by the system property "nekadarkaldi.firebase.json" (a file path) at the
// moment of the call, and delivers the result once, posted to the main looper as the real one
// delivers on the main thread: onDataChange with the node under this reference's path (a missing
// node gives a snapshot with no value and no children), or onCancelled with a DatabaseError when
// the property is unset or the document cannot be read or parsed. Later changes to the file are
// not watched, so addListenerForSingleValueEvent delivers the same single answer.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    /** System property naming the JSON document that stands in for the database. */
    public static final String DOCUMENT_PROPERTY = "nekadarkaldi.firebase.json";

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String file = System.getProperty(DOCUMENT_PROPERTY);
        if (file == null || file.isEmpty()) {
            final DatabaseError error = new DatabaseError(
                    "No database: the system property " + DOCUMENT_PROPERTY + " is not set.");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            });
            return listener;
        }

        Object node;
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            node = new JSONObject(text);
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError(
                    "Cannot read the database document " + file + ": " + e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            });
            return listener;
        }

        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(segment);
            } else if (node instanceof JSONArray) {
                node = ((JSONArray) node).opt(Integer.parseInt(segment));
            } else {
                node = null;
            }
        }

        final DataSnapshot snapshot = new DataSnapshot(node);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        addValueEventListener(listener);
    }
}
