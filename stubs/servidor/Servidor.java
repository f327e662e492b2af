// Stand-in for the company's server (gprestaaccesosgps: files receiveclave and descanso) and for the
// licence server (file codigoactivacion), which can't be had here. Not part of the app's build.
// Run from the project's root: java stubs/servidor/Servidor.java PORT
// It listens on 127.0.0.1:PORT as the app's proxy (http.proxyHost/https.proxyHost): plain http arrives
// in proxy form, https as CONNECT host:443 and then TLS with the key of servidor.p12 (password "servidor").
// The employees of each company are in empleados.txt; shifts are kept in memory while it runs.

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Servidor {

    static final Path CARPETA = Path.of("stubs", "servidor");
    static final Map<String, String> empleados = new HashMap<>(); // "db clave" -> nombre
    static final Map<String, Turno> abiertos = new HashMap<>();   // "db clave" -> turno sin salida
    static final Map<String, Turno> cerrados = new HashMap<>();   // codigo -> turno con salida
    static int ultimoCodigo = 0;
    static SSLSocketFactory tls;

    static class Turno {
        String codigo, nombre;
        LocalDateTime entrada;
        String descanso;
    }

    public static void main(String[] args) throws Exception {
        for (String linea : Files.readAllLines(CARPETA.resolve("empleados.txt"))) {
            String[] campos = linea.trim().split("\\s+", 3);
            if (campos.length == 3 && !campos[0].startsWith("#")) empleados.put(campos[0] + " " + campos[1], campos[2]);
        }
        char[] clave = "servidor".toCharArray();
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(CARPETA.resolve("servidor.p12"))) {
            almacen.load(in, clave);
        }
        KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        claves.init(almacen, clave);
        SSLContext contexto = SSLContext.getInstance("TLS");
        contexto.init(claves.getKeyManagers(), null, null);
        tls = contexto.getSocketFactory();

        try (ServerSocket servidor = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Servidor de prueba en 127.0.0.1:" + args[0]);
            while (true) {
                Socket socket = servidor.accept();
                new Thread(() -> atender(socket)).start();
            }
        }
    }

    static void atender(Socket socket) {
        try (Socket canal = socket) {
            Socket conexion = canal;
            String peticion = primeraLinea(canal.getInputStream());
            if (peticion.isEmpty()) return; // a check that the port answers
            if (peticion.startsWith("CONNECT ")) {
                canal.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                SSLSocket seguro = (SSLSocket) tls.createSocket(canal, canal.getInetAddress().getHostAddress(), canal.getPort(), true);
                seguro.setUseClientMode(false);
                conexion = seguro;
                peticion = primeraLinea(seguro.getInputStream());
            }
            // "GET http://host/ruta?consulta HTTP/1.1" or, inside the tunnel, "GET /ruta?consulta HTTP/1.1";
            // the app doesn't encode its values, so the target runs up to the last " HTTP/".
            String destino = peticion.substring(peticion.indexOf(' ') + 1, peticion.lastIndexOf(" HTTP/"));
            byte[] cuerpo = responder(destino).getBytes(StandardCharsets.UTF_8);
            OutputStream salida = conexion.getOutputStream();
            salida.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + cuerpo.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            salida.write(cuerpo);
            salida.flush();
            conexion.close();
        } catch (IOException | RuntimeException e) {
            System.err.println("Servidor: " + e);
        }
    }

    // Reads the head byte by byte up to the blank line, so that nothing after it (a TLS handshake) is eaten.
    static String primeraLinea(InputStream in) throws IOException {
        StringBuilder cabecera = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && !cabecera.append((char) c).toString().endsWith("\r\n\r\n")) { }
        int fin = cabecera.indexOf("\r\n");
        return fin < 0 ? cabecera.toString() : cabecera.substring(0, fin);
    }

    static synchronized String responder(String destino) {
        Map<String, String> p = new HashMap<>();
        for (String par : destino.substring(destino.indexOf('?') + 1).split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) p.put(par.substring(0, igual), par.substring(igual + 1));
        }
        String fichero = p.getOrDefault("file", "");
        switch (fichero) {
            case "codigoactivacion":
                // The licence server's stand-in refuses every code; the app shows a reply with error false as its "Error" dialog.
                return json("0", false, "El codigo de activacion no es valido.", "ERROR", "00:00");
            case "receiveclave":
                return marcar(p.get("db"), p.get("pass"));
            case "descanso":
                return descanso(p.get("id"), p.get("hora"), p.get("minutos"));
            default:
                return json("0", true, "Peticion desconocida: " + fichero, "ERROR", "00:00");
        }
    }

    // A known key opens a shift (ENTRADA) or, when one is open, closes it (SALIDA) with the time worked.
    static String marcar(String db, String clave) {
        String empleado = db + " " + clave;
        String nombre = empleados.get(empleado);
        if (nombre == null) return json("0", true, "Clave de empleado no valida, intentelo de nuevo.", "ERROR", "00:00");
        LocalDateTime ahora = LocalDateTime.now();
        String reloj = ahora.format(DateTimeFormatter.ofPattern("HH:mm"));
        Turno turno = abiertos.remove(empleado);
        if (turno == null) {
            turno = new Turno();
            turno.codigo = String.valueOf(++ultimoCodigo);
            turno.nombre = nombre;
            turno.entrada = ahora;
            abiertos.put(empleado, turno);
            return json(turno.codigo, false, "Hola " + nombre + ", entrada registrada a las " + reloj + ".", "ENTRADA", "00:00");
        }
        cerrados.put(turno.codigo, turno);
        Duration trabajado = Duration.between(turno.entrada, ahora);
        String horas = String.format("%02d:%02d", trabajado.toHours(), trabajado.toMinutesPart());
        return json(turno.codigo, false, "Adios " + nombre + ", salida registrada a las " + reloj + ", " + horas + " marcadas.", "SALIDA", horas);
    }

    // Records the break (hours, minutes 00 to 59) on the closed shift whose codigo is id.
    static String descanso(String id, String horas, String minutos) {
        Turno turno = cerrados.get(id);
        if (turno == null) return json(id, true, "No hay ninguna salida con el codigo " + id + ".", "ERROR", "00:00");
        if (horas == null || !horas.matches("\\d{1,2}") || minutos == null || !minutos.matches("[0-5]\\d")) {
            return json(id, true, "El descanso " + horas + ":" + minutos + " no es valido.", "ERROR", "00:00");
        }
        turno.descanso = horas + ":" + minutos;
        return json(id, false, "Descanso de " + turno.descanso + " registrado para " + turno.nombre + ".", "DESCANSO", turno.descanso);
    }

    static String json(String codigo, boolean error, String mensaje, String producto, String hora) {
        return "{\"codigo\":" + texto(codigo) + ",\"error\":" + error + ",\"mensaje\":" + texto(mensaje)
                + ",\"product_id\":" + texto(producto) + ",\"hora\":" + texto(hora) + "}";
    }

    static String texto(String valor) {
        return "\"" + String.valueOf(valor).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
