/*
 * Sends a blocking HTTP GET or POST with Apache HttpClient and returns the response body as a
 * string. The static executeRequest does the work: it builds the request, puts form-encoded
 * parameters in the URL for GET or in the body for POST, adds headers, executes the request and
 * then shuts the connection manager down. For instance use, the caller sets a Url2, parameters and
 * a timeout, then calls execute. execute passes those fields to executeRequest and keeps the body
 * in response.
 */
package http.client;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

    private Url2 						url = null;
    private HttpMethod 					method = HttpMethod.GET;				// get or post method
    private List<NameValuePair> 		headers = null;							// header
    private List<NameValuePair> 		params = null;							// params
    /**
     * In seconds. Any value of zero or below, including the default -1, leaves the client's
     * default timeouts unchanged.
     */
    private int timeoutSeconds = -1;
    private String response = "";

    public HttpRequester() {
        headers = new ArrayList<>();
        params = new ArrayList<>();
    }

    // get request
    public static String get(String url) throws Exception {
        // Sends no headers and no parameters, with no timeout override.
        return executeRequest (url, HttpMethod.GET, null, null, -1);
    }

    // request
    public static String executeRequest(
        String url, HttpMethod method, List<NameValuePair> headers, List<NameValuePair> params, int timeoutSeconds)
        throws Exception
    {
        String result = null;
        DefaultHttpClient client = null;
        HttpResponse response = null;
        HttpUriRequest httpMethod = null;

        try {
            // connection object
            client = new DefaultHttpClient();
            // Seconds become milliseconds, for example 15 becomes 15000. That value is used for
            // the connect timeout, the socket read timeout and the wait for a pooled connection.
            int timeoutMilliSeconds = timeoutSeconds * 1000;
            if(timeoutSeconds > 0){
                HttpParams httpParams = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMilliSeconds);
                HttpConnectionParams.setSoTimeout(httpParams, timeoutMilliSeconds);
                ConnManagerParams.setTimeout(httpParams, timeoutMilliSeconds);
            }

            if (method == HttpMethod.POST) {
                httpMethod = new HttpPost(url);

                // Parameters are sent as an application/x-www-form-urlencoded body; building that
                // entity can throw UnsupportedEncodingException, which is caught below.
                if (params != null && params.size() > 0) {
                    ((HttpPost)httpMethod).setEntity( new UrlEncodedFormEntity( params ) );
                }
            }
            else if (method == HttpMethod.GET) {
                if(params != null && params.size() > 0){
                    // Only a string longer than one character is appended. The separator depends
                    // on whether the URL already contains "?".
                    String paramStr = URLEncodedUtils.format(params, "utf-8");

                    if(paramStr.length() > 1){

                        // For example, a url ending in "a?x=1" with parameter b=2 becomes
                        // "a?x=1&b=2", while a url ending in "a" becomes "a?b=2".
                        if(url.contains("?")){
                            url = url + "&" + paramStr;
                        }else{
                            url = url + "?" + paramStr;
                        }
                    }
                }
                httpMethod = new HttpGet(url);
            }

            // Headers are added in list order; addHeader appends, so repeated names are all sent.
            if(headers != null){
                for(int i = 0; i < headers.size(); i++){
                    httpMethod.addHeader( headers.get(i).getName(), headers.get(i).getValue() );
                }
            }

            response = client.execute(httpMethod);

            if(response != null) {
                // EntityUtils decodes the body with the charset from the response's Content-Type,
                // falling back to ISO-8859-1.
                result = EntityUtils.toString(response.getEntity());
            }else{
                throw new IOException("not response");
            }
        }
        catch(UnsupportedEncodingException e){
            e.printStackTrace();
            throw e;
        }
        catch(ClientProtocolException e){
            e.printStackTrace();
            throw e;
        }
        catch(IOException e){
            e.printStackTrace();
            throw e;
        }
        finally{
            // Runs on success and on failure so that connections are released. Errors from
            // shutdown are swallowed so they can't replace the request's own exception.
            if(client != null){
                try{ client.getConnectionManager().shutdown(); } catch(Exception e) { }
            }
        }

        return result;
    }

    // add parmas
    public void addParam(String name, String value) {
        // Empty names are ignored; a null name throws NullPointerException here.
        if(name.length() < 1) return ;

        // Removing first keeps names unique: adding "page" twice leaves only the second value.
        // That is also why removeParam can stop at the first match.
        removeParam(name);

        NameValuePair nameValuePair = new BasicNameValuePair(name, value);

        this.params.add( nameValuePair );
    }

    // remove params
    public void removeParam(String name) {

        if(name.length() < 1) return ;

        for(int i = 0; i < this.params.size(); i++){
            if(name.equals(this.params.get(i).getName())) {
                this.params.remove(i);
                break;
            }
        }
    }

    public String execute() throws Exception{

        // Needs setUrl to have been called; the body is also kept in the response field.
        this.response = executeRequest(this.url.toString(), this.method, this.headers, this.params, this.timeoutSeconds);

        return this.response;
    }

    /**
     * timeout second.
     */
    public void setTimeout(int timeoutSeconds){
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setUrl(Url2 url ) {
        this.url = url;
    }
}
