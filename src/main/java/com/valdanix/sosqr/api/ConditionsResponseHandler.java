/*
 * Turns the server's reply to a condition search into the list shown on the condition screen, or
 * into an error for the same holder. OkHttp calls onResponse when a reply arrives and onFailure
 * when no reply could be had. A successful list is handed to the activity's UI thread through a
 * ConditionResultsUpdater. Errors go to holder.onError on the calling thread.
 */
package com.valdanix.sosqr.api;

import com.google.gson.reflect.TypeToken;
import com.valdanix.sosqr.ConditionEditorActionListener.ConditionResultsHolder;
import com.valdanix.sosqr.ConditionResultsUpdater;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.model.Condition;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns a condition search reply into the result list of the condition screen. Errors, with the
 * "message" of the reply's body where it has one, go to the holder's onError.
 */
public final class ConditionsResponseHandler implements Callback {
    /**
     * Supplies the shared Gson that decodes the reply.
     */
    public final Api api;
    /**
     * Gives both the activity that owns the UI thread and the error sink.
     */
    public final ConditionResultsHolder holder;

    public ConditionsResponseHandler(Api api, ConditionResultsHolder holder) {
        this.api = api;
        this.holder = holder;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Try-with-resources closes the response on every path, including a failed decode, so the
        // connection is always released.
        try (Response r = response) {
            // The body can be read only once, so it is kept here for both the success and the
            // error branch.
            String json = r.body().string();
            if (r.isSuccessful()) {
                List<Condition> conditions = api.gson.fromJson(json, new TypeToken<List<Condition>>() {
                }.getType());
                // OkHttp runs this callback on a background thread, so the view update is posted
                // to the UI thread.
                holder.listener.activity.runOnUiThread(new ConditionResultsUpdater(holder, conditions));
                return;
            }
            String message;
            try {
                // Throws if the body is not a JSON object or has no "message" string; either case
                // falls back to the HTTP reason phrase.
                message = new JSONObject(json).getString("message");
            } catch (Exception e) {
                message = r.message();
            }
            holder.onError(new ApiError(r.code(), message));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures such as a refused connection go through the error mapping shared with
        // the other callbacks.
        CallbackBase.dispatchError(e, holder);
    }
}
