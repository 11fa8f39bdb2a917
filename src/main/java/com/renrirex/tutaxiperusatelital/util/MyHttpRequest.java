/*
 * Runs one HTTP call through WebServices.Servicio_http and reports the outcome through two
 * abstract callbacks that a subclass supplies. sendRequest flattens the parameter Bundle into
 * name/value pairs and starts an AsyncTask, which turns the body or the IOException into
 * onResponseSuccess or onResponseFailed.
 */
package com.renrirex.tutaxiperusatelital.util;

import android.os.AsyncTask;
import android.os.Bundle;

import com.renrirex.tutaxiperusatelital.webservices.WebServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class MyHttpRequest {

    public enum HttpRequestType {
        GET, POST
    }

    public static class ResponseWork {
        private final String responseExceptionMessage;

        ResponseWork(String responseExceptionMessage) {
            this.responseExceptionMessage = responseExceptionMessage;
        }

        public String getResponseExceptionMessage() {
            return responseExceptionMessage;
        }
    }

    private final String URL;
    private final HttpRequestType TYPE;
    /**
     * Empty by default, so sendRequest without setParams sends no parameters, and setParams
     * replaces the whole Bundle.
     */
    private Bundle PARAMS = new Bundle();

    public MyHttpRequest(String url, HttpRequestType type) {
        this.URL = url;
        this.TYPE = type;
    }

    public void setParams(Bundle params) {
        this.PARAMS = params;
    }

    public abstract void onResponseSuccess(String responsebody, ResponseWork responsework);

    public abstract void onResponseFailed(ResponseWork responsework);

    // la peticion va en segundo plano; la respuesta vuelve al hilo principal
    public void sendRequest() {
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        // The pairs are copied before the task starts, and getString yields null for non-String
        // values, which WebServices then leaves out.
        for (String clave : PARAMS.keySet()) {
            parametros.add(new BasicNameValuePair(clave, PARAMS.getString(clave)));
        }
        new AsyncTask<Void, Void, String>() {
            private String error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // TYPE.name() gives exactly "GET" or "POST", the strings WebServices compares
                    // against.
                    return WebServices.Servicio_http(URL, parametros, TYPE.name());
                } catch (IOException e) {
                    error = e.toString();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String responsebody) {
                // Any non-null body counts as success, even an empty one, and only an IOException
                // leads to onResponseFailed, with its toString as the message.
                if (responsebody != null) {
                    onResponseSuccess(responsebody, new ResponseWork(null));
                } else {
                    onResponseFailed(new ResponseWork(error));
                }
            }
        }.execute();
    }
}
