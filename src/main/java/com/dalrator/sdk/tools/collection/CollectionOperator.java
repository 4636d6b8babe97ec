/*
 * Saves the user's collections to the server's collections/save address and lists them from its
 * collections address, each request going through its own Task_Body_JsonEntity. Callers take one
 * of three kinds of listener: a CollectionResultListener gets the answer text, a DealRequestResult
 * gets only success or failure, and a task ResponseListener gets the answer (plus the parsed
 * ColItems when listing). Both save overloads that take other listeners wrap the
 * CollectionResultListener one. The hideDialog flag and resultCollectionList are state shared by
 * all requests made through one instance.
 */
package com.dalrator.sdk.tools.collection;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.ResponseListener;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Saves and lists the logged-in user's collections (see ShunfengcheCollection) on the server. */
public class CollectionOperator {

    /** Whether the request went through. */
    public interface DealRequestResult {
        void afterGetResult(boolean success);
    }

    /** The server's answer, or its refusal. */
    public interface CollectionResultListener {
        void onSuccess(String answer);

        void onFailed(String message);
    }

    /**
     * Used for save requests; list requests use the context passed to getResponse instead.
     */
    private final Context context;
    private boolean hideDialog;
    /**
     * Set only by the DealRequestResult getResponse after a parsed answer; a failed or unreadable
     * answer keeps the earlier value, and it is null before any list.
     */
    private List resultCollectionList;

    public CollectionOperator(Context context) {
        this.context = context;
    }

    /**
     * Read as each request is built, so it must be set before sendRequest or getResponse to affect
     * that request.
     */
    public void hideDialog(boolean hide) {
        hideDialog = hide;
    }

    /** Saves the collections of entity (ShunfengcheCollection.getEntity) with the operation. */
    public void sendRequest(String entity, String operation, final CollectionResultListener listener) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        try {
            // Sends {"operation": operation, "collections": entity as an array}; setServerUrl
            // makes serverUrl end with "/", so the path needs no separator.
            task.setRequestUrl(DalratorConfSetting.serverUrl + "collections/save",
                    new JSONObject().put("operation", operation).put("collections", new JSONArray(entity)));
        } catch (JSONException e) {
            // An entity that is not JSON array text fails here, before any request is sent, and
            // the listener is never called.
            throw new IllegalArgumentException(entity, e);
        }
        task.hideDialog(hideDialog);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String answer) {
                listener.onSuccess(answer);
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
        task.execute();
    }

    /**
     * Turns the answer into a flag: true on success, false on failure, with the answer and message
     * dropped.
     */
    public void sendRequest(String entity, String operation, final DealRequestResult result) {
        sendRequest(entity, operation, new CollectionResultListener() {
            public void onSuccess(String answer) {
                result.afterGetResult(true);
            }

            public void onFailed(String message) {
                result.afterGetResult(false);
            }
        });
    }

    /**
     * Lists the user's collections, newest first; then getResultCollectionList holds them, or
     * null when the user has none.
     */
    public void getResponse(Context context, final DealRequestResult result) {
        list(context, new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String answer) {
                List<ShunfengcheCollection> list = new ArrayList<ShunfengcheCollection>();
                try {
                    // Listed items carry only kind and value, so each collection built here has a
                    // null operation.
                    for (ColItem item : ColItem.getColItems(answer))
                        list.add(ShunfengcheCollection.getShunfengcheCollection(item));
                } catch (JSONException e) {
                    // An answer without a readable "collections" array counts as a failure and
                    // keeps the earlier list.
                    result.afterGetResult(false);
                    return;
                }
                // An empty list is stored as null, so callers test for null, not for size zero.
                resultCollectionList = list.isEmpty() ? null : list;
                result.afterGetResult(true);
            }

            @Override
            public void onFailed(String message) {
                result.afterGetResult(false);
            }
        });
    }

    /** Asks for the user's collections, {"collections": [...]}, newest first. */
    private void list(Context context, BaseTask.ResponseListener listener) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        // Passes null as the JSON argument; the URL alone names what is asked.
        task.setRequestUrl(DalratorConfSetting.serverUrl + "collections", null);
        task.hideDialog(hideDialog);
        task.setResponseListener(listener);
        task.execute();
    }

    public List getResultCollectionList() {
        return resultCollectionList;
    }

    /** Saves the collections of entity for a task listener: onSuccess(0, answer, null) or onFail. */
    public void sendRequest(String entity, String operation, final ResponseListener listener) {
        // Forwards the answer and the message to the task listener unchanged.
        sendRequest(entity, operation, new CollectionResultListener() {
            public void onSuccess(String answer) {
                listener.onSuccess(answer);
            }

            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }

    /** Lists the user's collections for a task listener: onSuccess(0, answer, the ColItems) or onFail. */
    public void getResponse(Context context, final ResponseListener listener) {
        list(context, new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String answer) {
                try {
                    // Gives the caller both the raw answer and its parsed ColItems, with 0 as the
                    // first argument.
                    listener.onSuccess(0, answer, ColItem.getColItems(answer));
                } catch (JSONException e) {
                    // An answer that cannot be parsed into collections goes to onFailed, with the
                    // answer itself as the message.
                    listener.onFailed(answer);
                }
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }
}
