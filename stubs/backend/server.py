#!/usr/bin/env python3
"""Stand-in for the taxi app's PHP web services backend, which can't be had here.

A small HTTP server (standard library only) on 127.0.0.1:PORT that answers every ws_*.php path the
app calls under /app/ws/ and serves the ad images under /app/img_publicidad/. Its data is data.json
beside it; its state (sessions, availability, requests, history, messages) lives in memory and
follows the calls. POST /reset reloads data.json. Usage: python3 server.py PORT
"""
import json
import os
import secrets
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PENDIENTE, ACEPTADA, CANCELADA = 1, 2, 5  # 3 tiempo agotado, 4 rechazada por el conductor


def cargar():
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        data = json.load(f)
    for s in data["solicitudes"]:
        s["estado"] = PENDIENTE
    data["sesiones"], data["disponibles"], data["aceptadas"] = {}, set(), {}
    return data


DATA = cargar()


def ahora():
    return time.strftime("%Y-%m-%d %H:%M")


def pendiente(id_conductor):
    return next((s for s in DATA["solicitudes"] if s["idConductor"] == id_conductor and s["estado"] == PENDIENTE), None)


def falla(mensaje):
    return {"success": False, "mensaje": mensaje}


def login(p):
    c = next((c for c in DATA["conductores"] if c["usuario"] == p["usuario"] and c["password"] == p["password"]), None)
    if c is None:
        return falla("Usuario o contraseña incorrectos")
    c["tokenpn"] = p["tokenpn"]
    id_sesion = secrets.token_hex(8)
    DATA["sesiones"][id_sesion] = c["idConductor"]
    return {"success": True, "idSesion": id_sesion, "idConductor": c["idConductor"], "token": secrets.token_hex(16),
            "nombres": c["nombres"], "apellidos": c["apellidos"]}


def registrado(p):
    return any(c["idConductor"] == p["idConductor"] for c in DATA["conductores"])


def activo(p):
    if not registrado(p):
        return falla("Conductor no registrado")
    DATA["disponibles"].add(p["idConductor"])
    return {"success": True}


def no_disponible(p):
    if not registrado(p):
        return falla("Conductor no registrado")
    DATA["disponibles"].discard(p["idConductor"])
    return {"success": True}


def cerrar_sesion(p):
    if DATA["sesiones"].get(p["idSesion"]) != p["idConductor"]:
        return falla("Sesión no válida")
    del DATA["sesiones"][p["idSesion"]]
    DATA["disponibles"].discard(p["idConductor"])
    return {"success": True}


def hay_solicitud(p):
    s = pendiente(p["idConductor"])
    if p["ocupado"] == "1" or p["idConductor"] not in DATA["disponibles"] or s is None:
        return {"success": False}
    return {"success": True, "reserva": s["reserva"], "idServicio": s["idServicio"]}


def aceptar(p):
    s = pendiente(p["idConductor"])
    if s is None:
        return falla("La solicitud ya no está disponible")
    s["estado"] = ACEPTADA
    DATA["aceptadas"][p["idConductor"]] = s
    DATA["historial"].append({"idConductor": s["idConductor"], "fecha": ahora(), "origen": s["origen"], "referencia": s["refOrigen"],
                              "costo": s["costo"], "cliente": s["clienteNombres"] + " " + s["clienteApellidos"]})
    return {"success": True}


def detalle(p):
    s = DATA["aceptadas"].get(p["idConductor"])
    if s is None:
        return falla("No tiene un servicio aceptado")
    return dict(s, success=True)


def cambiar_estado(p):
    s = pendiente(p["idConductor"])
    if s is None or p["estadoSolicitud"] not in ("3", "4"):
        return falla("No se pudo cambiar el estado de la solicitud")
    s["estado"] = int(p["estadoSolicitud"])
    return {"success": True}


def solicitud(p):
    return next((s for s in DATA["solicitudes"] if str(s["idServicio"]) == p["idServicio"]), None)


def cliente_cancelo(p):
    s = solicitud(p)
    return {"success": s is not None and s["estado"] == CANCELADA}


def cliente_cancela(p):
    s = solicitud(p)
    if s is None or s["estado"] != PENDIENTE:
        return falla("El servicio no se puede cancelar")
    s["estado"] = CANCELADA
    return {"success": True}


def historial_servicios(p):
    return [{k: h[k] for k in ("fecha", "origen", "referencia", "costo", "cliente")}
            for h in DATA["historial"] if h["idConductor"] == p["idConductor"]]


def historial_mensajes(p):
    return {"success": True, "mensajes": [{k: m[k] for k in ("remite", "mensaje", "diahora")}
                                          for m in DATA["mensajes"] if m["idConductor"] == p["idConductor"]]}


def responder(p):
    if not registrado(p):
        return falla("Conductor no registrado")
    DATA["mensajes"].append({"idConductor": p["idConductor"], "remite": "CO", "mensaje": p["mensaje"], "diahora": ahora()})
    return {"success": True}


# ruta: (funcion, parametros que exige)
RUTAS = {
    "ws_cond_login.php": (login, ("usuario", "password", "tokenpn")),
    "ws_cond_cambiarEstadoActivo.php": (activo, ("idConductor",)),
    "ws_cond_cambiarEstadoNoDisponible.php": (no_disponible, ("idConductor",)),
    "ws_cond_cerrarSesion.php": (cerrar_sesion, ("idSesion", "idConductor")),
    "ws_imagenPublicitaria2.php": (lambda p: {"success": bool(DATA["imgs"]), "imgs": DATA["imgs"]}, ()),
    "ws_cond_consultarSiHaySolicitud.php": (hay_solicitud, ("idConductor", "latitud", "longitud", "ocupado")),
    "ws_cond_aceptarSolicitudServicio.php": (aceptar, ("idConductor",)),
    "ws_cond_detalleServicio.php": (detalle, ("idConductor",)),
    "ws_cond_cambiarEstadoSolicitudServicio.php": (cambiar_estado, ("idConductor", "estadoSolicitud")),
    "ws_cond_consultarSiClienteCancelo.php": (cliente_cancelo, ("idServicio",)),
    "ws_cli_cancelarServicio.php": (cliente_cancela, ("idServicio",)),
    "ws_cond_historialServicios.php": (historial_servicios, ("idConductor",)),
    "ws_cond_historialMensajes.php": (historial_mensajes, ("idConductor",)),
    "ws_cond_responderMensaje.php": (responder, ("idConductor", "mensaje")),
}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, formato, *args):
        pass

    def responder(self, codigo, cuerpo, tipo="application/json; charset=utf-8"):
        self.send_response(codigo)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(cuerpo)))
        self.end_headers()
        self.wfile.write(cuerpo)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith("/app/img_publicidad/"):
            ruta = os.path.join(HERE, "img_publicidad", os.path.basename(url.path))
            if os.path.isfile(ruta):
                with open(ruta, "rb") as f:
                    return self.responder(200, f.read(), "image/png")
            return self.responder(404, b"")
        self.atender(url, "")

    def do_POST(self):
        global DATA
        url = urlparse(self.path)
        cuerpo = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        if url.path == "/reset":
            DATA = cargar()
            return self.responder(200, b"{}")
        self.atender(url, cuerpo)

    def atender(self, url, cuerpo):
        ruta = RUTAS.get(url.path.rsplit("/", 1)[-1]) if url.path.startswith("/app/ws/") else None
        if ruta is None:
            return self.responder(404, json.dumps(falla("Servicio no encontrado")).encode())
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        params.update({k: v[0] for k, v in parse_qs(cuerpo, keep_blank_values=True).items()})
        faltan = [n for n in ruta[1] if n not in params]
        if faltan:
            return self.responder(400, json.dumps(falla("Faltan parametros: " + ", ".join(faltan))).encode())
        self.responder(200, json.dumps(ruta[0](params), ensure_ascii=False).encode("utf-8"))


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
