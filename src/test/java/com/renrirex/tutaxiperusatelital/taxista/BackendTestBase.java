/*
 * The tutaxi.dominio system property doubles as the flag that the Python server is already
 * running, so only the first test in a JVM pays for starting it. Helpers let tests call the server
 * through WebServices, fake a saved driver session, and drive the main looper until asynchronous
 * results arrive.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renrirex.tutaxiperusatelital.util.SPTaxista;
import com.renrirex.tutaxiperusatelital.webservices.WebServices;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the backend stand-in (stubs/backend/server.py) once per test JVM, points Constantes at it and resets it before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciarBackend() throws Exception {
        if (System.getProperty("tutaxi.dominio") == null) {
            int puerto;
            // Binding port 0 lets the OS pick a free port, which is read and then released for the
            // server to bind.
            try (ServerSocket libre = new ServerSocket(0)) {
                puerto = libre.getLocalPort();
            }
            Process servidor = new ProcessBuilder("python3", "stubs/backend/server.py", "" + puerto).inheritIO().start();
            // The hook kills the server when the test JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
            System.setProperty("tutaxi.dominio", "http://127.0.0.1:" + puerto + "/app/");
            // Polls every 50 ms until a TCP connect succeeds, failing the test if the server is
            // still not accepting after 10 seconds.
            for (long fin = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
                try (Socket s = new Socket("127.0.0.1", puerto)) {
                    break;
                } catch (java.io.IOException e) {
                    assertTrue("el stand-in no arranco", System.currentTimeMillis() < fin);
                }
            }
        }
        llamar(System.getProperty("tutaxi.dominio").replace("/app/", "/reset"));
        // the host has no media decoder: tell it the length of the app's ringtone (raw/empieza)
        Uri tono = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.empieza);
        // MediaInfo(300, 0) gives a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tono), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** POSTs name/value pairs to the stand-in through the app's own WebServices. */
    protected static String llamar(String url, String... pares) throws Exception {
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        // pares alternates name and value, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < pares.length; i += 2) {
            parametros.add(new BasicNameValuePair(pares[i], pares[i + 1]));
        }
        return WebServices.Servicio_http(url, parametros, null);
    }

    /**
     * A non-null session id marks a saved login, and the driver id is what later requests send.
     */
    protected void sesion(String idConductor) {
        SPTaxista.setIdSesion(app, "sesion-de-prueba");
        SPTaxista.setIdConductor(app, idConductor);
    }

    /** Runs the main looper until the condition holds, for the answers of background requests. */
    protected static void esperar(Callable<Boolean> condicion) throws Exception {
        // idle runs queued main-thread work such as AsyncTask onPostExecute and Volley deliveries,
        // and the condition is rechecked every 10 ms for up to 15 seconds.
        for (long fin = System.currentTimeMillis() + 15000; !condicion.call(); Thread.sleep(10)) {
            assertTrue("la condicion no se cumplio a tiempo", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the next activity started and returns its intent. */
    protected Intent esperarActividad(Class<?> actividad) throws Exception {
        // peek does not consume the intent, getNextStartedActivity then removes it, and the
        // assertion message shows the class actually started.
        esperar(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(actividad.getName()));
        return intent;
    }
}
