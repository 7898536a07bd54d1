/*
 * Wraps HttpURLConnection. A POST URL-encodes the map through getPostDataString, writes it as the
 * body, and reads the reply with readReply only on status 200. The GET variants append raw strings
 * to the URL and read the reply directly. Exceptions are printed and swallowed, so a failure
 * returns whatever text was gathered, which in practice is "".
 */
package alrilin.apnaclinic;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the clinic's server. Each call blocks, so it runs in an AsyncTask's doInBackground,
 * and returns the reply text, or "" when the request fails.
 */
public class RequestHandler {

    /**
     * Posts the map as form fields.
     */
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // 15 s limits for both connecting and reading; when either runs out, the exception is
            // caught below and the call returns "".
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            // setDoOutput is needed for getOutputStream to send a request body.
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // A map such as {"NewCase":"1","Patient_Name":"A B"} is written as
            // "NewCase=1&Patient_Name=A+B". The pairs follow HashMap iteration order, not the
            // order in which they were put.
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            // The body is flushed and closed before getResponseCode, which sends the request and
            // waits for the status.
            writer.close();
            os.close();

            // For any status other than 200 the reply is not read, so the caller gets "".
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                sb.append(readReply(conn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String sendGetRequest(String requestURL) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // No method or timeouts are set, so this is a GET with default timeouts.
            // getInputStream throws on an error status such as 404, which ends in the catch and
            // returns "".
            sb.append(readReply(conn));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The parts are appended to the URL as the callers write them, e.g. "?Session='morning'" and
     * "&AppDate=2026-12-17".
     */
    public String sendGetRequestTwoParam(String requestURL, String param1, String param2) {
        // Nothing here is URL-encoded, so callers must pass ready-made pieces that include the "?"
        // and "&" separators.
        return sendGetRequest(requestURL + param1 + param2);
    }

    public String sendGetRequestThreeParam(String requestURL, String param1, String param2, String param3) {
        return sendGetRequest(requestURL + param1 + param2 + param3);
    }

    public String sendGetRequestFourParam(String requestURL, String param1, String param2, String param3, String param4) {
        return sendGetRequest(requestURL + param1 + param2 + param3 + param4);
    }

    /**
     * Lines of the reply joined with "\n", so a one-line reply comes back exactly as sent.
     */
    private String readReply(HttpURLConnection conn) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            // The separator goes only between lines, so a trailing line break is dropped and
            // "\r\n" endings come back as "\n".
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            // Both keys and values are encoded as UTF-8, so a space becomes "+" and "&" becomes
            // "%26", and neither can split a field.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
