/*
 * Sends text queries over one TCP socket to a query server and reads each answer back as a single
 * serialized object. The constructor only stores host and port, and init opens the socket. init
 * must therefore run before processQuery, execute, executeBatch or retrieveInfo, which all write
 * to and read from that one shared socket. execute and executeBatch go through processQuery and
 * cast the answer's value to a FootprintSet or a Vector.
 */
package pql.remote;

import java.io.BufferedWriter;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Vector;

import pql.IPQL;
import pql.io.IResult;

import prism.framework.footprint.FootprintSet;

public class PQLDriver implements IPQL {
    private Socket socket_;
    private String host_;
    private int port_;

    public PQLDriver(String host, int port) {
        host_ = host;
        port_ = port;
    }

    public void init(String[] s) {
        try {
            // If the connection fails, the exception is only printed and socket_ stays null, so
            // every later call fails inside its try block and returns null.
            socket_ = new Socket(host_, port_);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public FootprintSet execute(String query) {
        IResult r = processQuery(query);
        return r == null ? null : (FootprintSet)r.getValue();
    }

    public IResult processQuery(String query) {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket_.getOutputStream()));
            writer.write(query + "\n");
            writer.flush();

            // A new ObjectInputStream is built for each reply, so it reads a fresh stream header
            // that the server must send with every answer.
            ObjectInputStream in = new ObjectInputStream(socket_.getInputStream());
            IResult r = (IResult) in.readObject();

            Object v = r.getValue();
            // Both a null value and the literal string "null" count as no result, so callers see
            // null in either case.
            if (v == null || (v instanceof String && ((String)v).equals("null"))) {
                return null;
            }
            return r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Vector executeBatch(String file) {
        // The file argument is sent as plain query text, exactly like a query, and the value of
        // the reply is expected to be a Vector.
        IResult r = processQuery(file);
        return r == null ? null : (Vector)r.getValue();
    }

    public String retrieveInfo(String query) {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket_.getOutputStream()));
            writer.write(query + "\n");
            writer.flush();

            ObjectInputStream in = new ObjectInputStream(socket_.getInputStream());

            // Unlike processQuery, the raw reply object is turned into a string, with no IResult
            // unwrapping and no check for "null".
            Object v = in.readObject();
            return v.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void main(String[] args) {
        IPQL pql = new PQLDriver("localhost", 8888);
        String query = "type t = \"*.*.set*(..)\";";
        pql.init(args);
        System.out.println(pql.processQuery(query));
    }
}
