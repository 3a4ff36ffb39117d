// Stand-in for the rego printer SDK: opens the printer address (host:port) as a socket and writes each print command to it as a text line.
package rego.printlib.export;

import android.content.Context;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class regoPrinter {
    private static final int HANDLE = 1;
    private Socket socket;
    private PrintWriter out;

    public regoPrinter(Context context) {
    }

    /** Returns the handle of the open printer, or 0 when the address can't be reached. */
    public int CON_ConnectDevices(String model, String address, int timeout) {
        try {
            int colon = address.lastIndexOf(':');
            socket = new Socket();
            socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), timeout);
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            write("CONNECT", model);
            return HANDLE;
        } catch (Exception e) {
            out = null;
            return 0;
        }
    }

    public int CON_CloseDevices(int handle) {
        try {
            out = null;
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /** 0 while the printer can be written to, else 4 (not connected). */
    public int CON_QueryStatus(int handle) {
        return out != null && !out.checkError() ? 0 : 4;
    }

    /** 2 (finished) once every command has been written, else 0 (not connected). */
    public int CON_QueryPrintStatus(int handle, int timeout, boolean wait) {
        return out != null && !out.checkError() ? 2 : 0;
    }

    public void CON_SetSpeed(int handle, int speed) {
        write("SPEED", speed);
    }

    public void CON_PageStart(int handle, boolean graphic, int width, int height) {
        write("PAGE_START", width, height);
    }

    public void CON_PageEnd(int handle, int mode) {
        write("PAGE_END");
    }

    public void CON_PageSend(int handle) {
        write("PAGE_SEND");
    }

    public void DRAW_SetFillMode(boolean fill) {
        write("FILL", fill);
    }

    public void DRAW_SetLineWidth(int width) {
        write("LINE_WIDTH", width);
    }

    public void DRAW_SetRotate(int handle, int angle) {
        write("ROTATE", angle);
    }

    public void DRAW_PrintText(int handle, int x, int y, String text, int size) {
        write("TEXT", x, y, size, text);
    }

    public void DRAW_PrintLine(int handle, int x1, int y1, int x2, int y2) {
        write("LINE", x1, y1, x2, y2);
    }

    private void write(Object... parts) {
        if (out != null) {
            StringBuilder line = new StringBuilder();
            for (Object part : parts) {
                line.append(line.length() == 0 ? "" : " ").append(part);
            }
            out.println(line);
        }
    }
}
