/*
 * Performs a blocking HTTP request with HttpURLConnection and returns the body as text, so on
 * Android it must run off the main thread, as MyHttpRequest arranges.
 */
package com.renrirex.tutaxiperusatelital.webservices;

import com.renrirex.tutaxiperusatelital.util.Constantes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class WebServices {

    /**
     * Envia los parametros como formulario y devuelve el cuerpo de la respuesta.
     * metodo: "GET" los envia en la url; null o "POST" en el cuerpo.
     */
    public static String Servicio_http(String url, List<NameValuePair> parametros, String metodo) throws IOException {
        // Pairs with a null value are skipped and '&' goes only between kept pairs: (a,"x y"),
        // (b,null), (c,"1") gives a=x+y&c=1.
        StringBuilder query = new StringBuilder();
        for (NameValuePair parametro : parametros) {
            if (parametro.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(parametro.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(parametro.getValue(), "UTF-8"));
        }
        boolean esGet = "GET".equals(metodo);
        HttpURLConnection conexion = (HttpURLConnection) new URL(esGet ? url + "?" + query : url).openConnection();
        // TIMEOUT is in seconds, so connecting and each read both wait up to TIMEOUT*1000
        // milliseconds.
        conexion.setConnectTimeout(Constantes.TIMEOUT * 1000);
        conexion.setReadTimeout(Constantes.TIMEOUT * 1000);
        try {
            if (!esGet) {
                conexion.setDoOutput(true);
                conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conexion.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // For a 4xx or 5xx status getInputStream throws IOException, so HTTP errors reach
            // callers as exceptions rather than as bodies.
            InputStream in = conexion.getInputStream();
            ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int leidos; (leidos = in.read(buffer)) != -1; ) {
                cuerpo.write(buffer, 0, leidos);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return cuerpo.toString("UTF-8");
        } finally {
            // Runs after both the return and any exception, releasing the connection.
            conexion.disconnect();
        }
    }
}
