/*
 * Builds every web-service address from one base domain when the class loads. DOMINIO comes from
 * the tutaxi.dominio system property or its default, SERVICIO appends "ws/" to it, and each
 * endpoint appends a script name to SERVICIO. Because these are static finals, the property must
 * be set before this class is first used; setting it later changes nothing. The class also holds
 * the push sender id and several timing values.
 */
package com.renrirex.tutaxiperusatelital.util;

public class Constantes {


    //Dominio para las demas direcciones (la propiedad del sistema tutaxi.dominio lo cambia)
    public static final String DOMINIO = System.getProperty("tutaxi.dominio", "https://taxiapp.example/app/");

    //path generico para el uso de webservices
    public static final String SERVICIO = DOMINIO + "ws/";

    /**
     * Built on DOMINIO directly, not on the ws/ path that the service endpoints share.
     */
    public static final String URL_IMG_PUBLICIDAD = DOMINIO + "img_publicidad/";

    //RUTAS DE LOS SERVICIOS
    public static final String VALIDAR_SESION_TAXISTA = SERVICIO + "ws_cond_verificarSesion.php";

    public static final String INICIAR_SESION_TAXISTA = SERVICIO + "ws_cond_login.php";

    public static final String CERRAR_SESION_TAXISTA = SERVICIO + "ws_cond_cerrarSesion.php";

    public static final String CONSULTA_DESACTIVAR_TAXISTA = SERVICIO + "ws_cond_cambiarEstadoNoDisponible.php";

    public static final String CONSULTA_ACTIVAR_TAXISTA = SERVICIO + "ws_cond_cambiarEstadoActivo.php";

    public static final String CONSULTAR_IMAGEN_PUBLICITARIA = SERVICIO + "ws_imagenPublicitaria2.php";

    public static final String ACTUALIZAR_POSICION = SERVICIO + "ws_cond_actualizarCoords.php";

    public static final String CONSULTAR_DETALLE_SERVICIO = SERVICIO + "ws_cond_detalleServicio.php";

    public static final String CONSULTAR_PUNTUACION = SERVICIO + "ws_cond_obtenerCalificacion.php";

    public static final String CAMBIAR_ESTADO_SOLICITUD = SERVICIO + "ws_cond_cambiarEstadoSolicitudServicio.php";

    public static final String ACEPTAR_SOLICITUD = SERVICIO + "ws_cond_aceptarSolicitudServicio.php";

    public static final String CANCELAR_SOLICITUD = SERVICIO + "ws_cli_cancelarServicio.php";

    public static final String REGISTRAR_TIPO_PAGO = SERVICIO + "ws_cond_registrarPago.php";

    public static final String CONSULTA_CLIENTE_CANCELO_SERVICIO = SERVICIO + "ws_cond_consultarSiClienteCancelo.php";

    public static final String CONSULTA_SOLICITUD = SERVICIO + "ws_cond_consultarSiHaySolicitud.php";

    public static final String URL_HISTORIAL_SERVICIOS = SERVICIO + "ws_cond_historialServicios.php";

    /**
     * Resolves to DOMINIO + "ws/" + "ws_cond_historialMensajes.php"; UltimosMensajes sends its GET
     * request here.
     */
    public static final String URL_HISTORIAL_MENSAJES = SERVICIO + "ws_cond_historialMensajes.php";

    public static final String URL_RESPONDER_MENSAJE = SERVICIO + "ws_cond_responderMensaje.php";

    public static final String ENVIAR_ALERTA = SERVICIO+"ws_cond_enviarAlerta.php";

    public static final String WS_REGISTRAR_PUSH = SERVICIO + "ws_registrar_push.php";

    /**
     * Holds exactly the SERVICIO string, so changing the domain moves both together.
     */
    public static final String SERVICIO_PUSH = SERVICIO;

    /* Numero proyecto google console para ser usado con las	push notification */
    public static final String ID_PROYECT_PUSH = "YOUR_PUSH_SENDER_ID";

    /**
     * TIMEOUT and the three values below carry no unit here, and 45 and 15000 differ greatly in
     * scale, so check each caller before changing one.
     */
    public static final int TIMEOUT = 45;
    public static final int TIMEOUTBITCH = 15000;

    public static final int TIMERUNNABLE = 16000;

    public static final int TIMEESPERA = 90000;


}
