/*
 * Wraps Apache HttpClient in static one-shot helpers for GET, form POST, JSON POST and PUT,
 * DELETE, multipart upload, download to a file, and GET with caller-side response handling. Every
 * call builds a fresh client through createClient and copies the current WebContext values onto
 * the request through setExtraHeaders. It then executes once with transport retries disabled,
 * reads the result, and closes the response before the client, so no client or connection is
 * shared between calls. Failures are logged and returned as null rather than thrown, and the ...N
 * variants rely on that null to call their base method again.
 */
package com.prinerix.utils;

import com.alibaba.fastjson.JSON;
import com.prinerix.context.WebContext;
import com.prinerix.http.HttpClientProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;

/**
 * http请求工具类
 */
public class HttpClientUtil {

    /**
     * Shared by every static method; only logs, so failures never reach callers as exceptions.
     */
    private static Logger logger = LogUtil.log(HttpClientUtil.class);

    /**
     * Java accepts "utf8" as an alias of UTF-8; it encodes string bodies and is the fallback
     * charset when decoding GET, form-POST and DELETE responses.
     */
    private static String DEFAULT_CHARSET = "utf8";

    /**
     * get方式请求
     * @param url
     * @return
     */
    public static String get(String url) {
        // A null proxy makes the two-argument overload build a direct client with createClient().
        return get(null, url);
    }

    /**
     * Repeats only when get returns null, which happens only when an exception was caught; an
     * empty body or an error-status page counts as success. Each recursion decrements repeatCount,
     * so repeatCount 2 allows at most three requests (2, 1, 0), and at 0 the last result is
     * returned whatever it is. Zero or a negative count means a single attempt.
     */
    public static String getN(String url,int repeatCount){
        String message = get(url);
        if(repeatCount > 0 && null == message){
            return getN(url, --repeatCount);
        }
        return message;
    }

    public static String get(HttpHost proxy, String url) {
        logger.info("get url:" + url);
        CloseableHttpResponse response = null;
        CloseableHttpClient httpclient = null;
        String returnMessage = null;
        // Both branches yield a new client that is closed in the finally block below, so every
        // call pays for its own connection setup.
        if (proxy == null) {
            httpclient = createClient();
        } else {
            httpclient = createClient(proxy);
        }
        try {
            HttpGet httpget = new HttpGet(url);
            // Context headers are set before execute so they travel with this request.
            setExtraHeaders(httpget);
            // 执行get请求
            response = httpclient.execute(httpget);
            // The nested try closes the response even when reading the body fails, while the outer
            // catch handles failures of execute itself; in both cases returnMessage stays null.
            try {
                logger.info("get url status:" + response.getStatusLine());
                HttpEntity entity = response.getEntity();
                // The status line is only logged, never checked, so a 404 or 500 body is returned
                // as ordinary text. EntityUtils uses the charset from the response Content-Type
                // and falls back to DEFAULT_CHARSET only when none is given.
                returnMessage = EntityUtils.toString(entity, DEFAULT_CHARSET);
            } catch(Exception e1) {
                logger.error("http get read error:" + url, e1);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            logger.error("http get error:" + url, e);
        } finally {
            // The client is closed last, after the response; a close failure is logged and does
            // not change the returned value.
            try {
                if (httpclient != null) {
                    httpclient.close();
                }
            } catch (IOException e1) {
                logger.error("httpclient close error!", e1);
            }
        }
        return returnMessage;
    }

    /**
     * 表单参数的post请求
     * @param url
     * @param params
     * @return
     */
    public static String post(String url, List<NameValuePair> params) {
        return post(null, url, params);
    }

    /**
     * Same retry rule as getN: only a null result triggers another attempt, and the same params
     * list is re-encoded on each one.
     */
    public static String postN(String url,List<NameValuePair> params, int repeatCount) {
        String message = post(url, params);
        if(repeatCount > 0 && null == message){
            return postN(url, params, --repeatCount);
        }
        return message;
    }

    public static String post(HttpHost proxy, String url, List<NameValuePair> params) {
        logger.info("post url:" + url);
        // At debug level the whole parameter list, values included, is serialized to JSON for the
        // log.
        logger.debug("nvps:" + JSON.toJSONString(params));
        CloseableHttpResponse response = null;
        CloseableHttpClient httpclient = null;
        String returnMessage = null;
        if (proxy == null) {
            httpclient = createClient();
        } else {
            httpclient = createClient(proxy);
        }
        try {
            HttpPost httpPost = new HttpPost(url);
            setExtraHeaders(httpPost);
            //set params
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, DEFAULT_CHARSET);
            // The form entity built above URL-encodes names and values as UTF-8 and sends them as
            // application/x-www-form-urlencoded.
            httpPost.setEntity(formEntity);
            // 执行post请求.
            response = httpclient.execute(httpPost);
            try {
                logger.info(response.getStatusLine().toString());
                HttpEntity entity = response.getEntity();
                returnMessage = EntityUtils.toString(entity, DEFAULT_CHARSET);
            } catch(Exception e1) {
                logger.error("http post read error:" + url, e1);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            logger.error("http post error:" + url, e);
        } finally {
            try {
                if (httpclient != null) {
                    httpclient.close();
                }
            } catch (IOException e1) {
                logger.error("httpclient close error!", e1);
            }
        }
        return returnMessage;
    }

    /**
     * post请求,body为string,params为String时直接上传,否则转为json string上传
     * @param url
     * @param params
     * @return
     */
    public static String post(String url, Object params) {
        // A String is sent as the body unchanged; any other object is serialized to JSON with
        // fastjson first, so an already-encoded JSON string is not quoted a second time.
        if (params instanceof String) {
            return post(null, url, (String) params);
        }
        return post(null, url, JSON.toJSONString(params));
    }
    /**
     * Recursion goes back through post(String, Object), so a non-String params object is
     * serialized again on every attempt.
     */
    public static String postN(String url, Object params,int repeatCount) {
        String message = post(url, params);
        if(repeatCount > 0 && null == message){
            return postN(url, params, --repeatCount);
        }
        return message;
    }

    /**
     * post请求,body为string
     * @param url
     * @param strEntity
     * @return
     */
    public static String post(String url, String strEntity) {
        return post(null, url, strEntity);
    }
    /**
     * Same retry rule as getN, resending the identical body string.
     */
    public static String postN(String url, String strEntity,int repeatCount) {
        String message = post(url, strEntity);
        if(repeatCount > 0 && null == message){
            return postN(url, strEntity, --repeatCount);
        }
        return message;
    }

    /**
     * post请求,body为string
     * @param proxy
     * @param url
     * @param strEntity
     * @return
     */
    public static String post(HttpHost proxy, String url, String strEntity) {
        // Sends strEntity as a JSON body; it uses the same execute, read and close sequence as the
        // form overload.
        logger.info("post url:" + url);
        // toJSONString on a String wraps it in quotes and escapes it, so the debug log shows a
        // quoted copy of the body.
        logger.debug("strEntity:" + JSON.toJSONString(strEntity));
        CloseableHttpResponse response = null;
        CloseableHttpClient httpclient = null;
        String returnMessage = null;
        if (proxy == null) {
            httpclient = createClient();
        } else {
            httpclient = createClient(proxy);
        }
        try {
            HttpPost httpPost = new HttpPost(url);
            setExtraHeaders(httpPost);
            // The body bytes are encoded with DEFAULT_CHARSET; the two setters below then set a
            // Content-Encoding value of "utf8" and a Content-Type of application/json.
            StringEntity entity = new StringEntity(strEntity, DEFAULT_CHARSET);
            entity.setContentEncoding("utf8");
            // Replacing the content type drops the charset parameter that the constructor
            // attached, so the header sent is plain application/json.
            entity.setContentType("application/json");
            //set params
            httpPost.setEntity(entity);
            // 执行post请求.
            response = httpclient.execute(httpPost);
            try {
                logger.info(response.getStatusLine().toString());
                HttpEntity resEntity = response.getEntity();
                // Without a default charset argument, a response whose Content-Type names no
                // charset is decoded with the library's default rather than DEFAULT_CHARSET.
                returnMessage = EntityUtils.toString(resEntity);
            } catch(Exception e1) {
                logger.error("http post read error:" + url, e1);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            logger.error("http post error:" + url, e);
        } finally {
            try {
                if (httpclient != null) {
                    httpclient.close();
                }
            } catch (IOException e1) {
                logger.error("httpclient close error!", e1);
            }
        }
        return returnMessage;
    }

    /**
     * put请求,body为string,params为String时直接上传,否则转为json string上传
     * @param url
     * @param params
     * @return
     */
    public static String put(String url, Object params) {
        // Same dispatch as post(String, Object): a String is sent as-is and anything else is
        // converted to JSON first.
        if (params instanceof String) {
            return put(null, url, (String) params);
        }
        return put(null, url, JSON.toJSONString(params));
    }
    /**
     * Retries only on a null result, re-serializing params on each attempt.
     */
    public static String putN(String url, Object params,int repeatCount) {
        String message = put(url, params);
        if(repeatCount > 0 && null == message){
            return putN(url, params, --repeatCount);
        }
        return message;
    }

    /**
     * put请求,body为string
     * @param proxy
     * @param url
     * @param strEntity
     * @return
     */
    public static String put(HttpHost proxy, String url, String strEntity) {
        // Mirrors the JSON post overload but issues PUT; the body and headers are built the same
        // way.
        logger.info("put url:" + url);
        logger.debug("strEntity:" + JSON.toJSONString(strEntity));
        CloseableHttpResponse response = null;
        CloseableHttpClient httpclient = null;
        String returnMessage = null;
        if (proxy == null) {
            httpclient = createClient();
        } else {
            httpclient = createClient(proxy);
        }
        try {
            HttpPut httpPut = new HttpPut(url);
            setExtraHeaders(httpPut);
            StringEntity entity = new StringEntity(strEntity, DEFAULT_CHARSET);
            entity.setContentEncoding("utf8");
            entity.setContentType("application/json");
            //set params
            httpPut.setEntity(entity);
            // 执行put请求.
            response = httpclient.execute(httpPut);
            try {
                logger.info(response.getStatusLine().toString());
                HttpEntity resEntity = response.getEntity();
                // As with the JSON post, the response charset falls back to the library default,
                // not DEFAULT_CHARSET.
                returnMessage = EntityUtils.toString(resEntity);
            } catch(Exception e1) {
                logger.error("http put read error:" + url, e1);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            logger.error("http put error:" + url, e);
        } finally {
            try {
                if (httpclient != null) {
                    httpclient.close();
                }
            } catch (IOException e1) {
                logger.error("httpclient close error!", e1);
            }
        }
        return returnMessage;
    }

    /**
     * Direct connection, no proxy.
     */
    public static String delete(String url){
        return delete(null, url);
    }

    /**
     * Same null-only retry rule as getN.
     */
    public static String deleteN(String url,int repeatCount){
        String message = delete(url);
        if(repeatCount > 0 && null == message){
            return deleteN(url, --repeatCount);
        }
        return message;
    }

    public static String delete(HttpHost proxy, String url){
        logger.info("delete url:" + url);
        CloseableHttpResponse response = null;
        CloseableHttpClient httpclient = null;
        String returnMessage = null;
        if (proxy == null) {
            httpclient = createClient();
        } else {
            httpclient = createClient(proxy);
        }
        try {
            // DELETE carries no body here; only the context headers are added.
            HttpDelete httpDel = new HttpDelete(url);
            setExtraHeaders(httpDel);
            // 执行delete请求.
            response = httpclient.execute(httpDel);
            try {
                logger.info(response.getStatusLine().toString());
                HttpEntity resEntity = response.getEntity();
                returnMessage = EntityUtils.toString(resEntity, DEFAULT_CHARSET);
            } catch(Exception e1) {
                logger.error("http delete read error:" + url, e1);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            logger.error("http delete error:" + url, e);
        } finally {
            try {
                if (httpclient != null) {
                    httpclient.close();
                }
            } catch (IOException e1) {
                logger.error("httpclient close error!", e1);
            }
        }
        return returnMessage;
    }

    /**
     * 下载图片文件
     * @param url
     * @param filePath
     * @param headers
     * @return
     */
    public static String getImage(String url, String filePath, List<Header> headers) {
        // On success returns filePath unchanged; on any exception it returns null. No proxy can be
        // given because the client always comes from createClient().
        logger.info("getImage url:" + url);
        CloseableHttpResponse response = null;
        CloseableHttpClient httpClient = createClient();
        FileOutputStream out = null;
        InputStream inputStream = null;
        try {
            // 生成一个httpget请求对象
            HttpGet httpget = new HttpGet(url);
            if (headers != null) {
                // setHeaders replaces every header on the request, so it must run before
                // setExtraHeaders; reversed, the context headers would be wiped. A caller header
                // with the same name as a context header is overwritten by the context value.
                httpget.setHeaders(headers.toArray(new Header[headers.size()]));
            }
            setExtraHeaders(httpget);
            // 执行get请求.
            response = httpClient.execute(httpget);
            // The status is only logged, so an error page is written to the file like any other
            // body.
            logger.info("get image url:" + response.getStatusLine());
            // 获取位置部分的输出流
            out = new FileOutputStream(filePath);
            inputStream = response.getEntity().getContent();

            // Copies in 1024-byte chunks until read returns -1, writing only the len bytes
            // actually read; a 2500-byte body is written as 1024, 1024 and 452.
            byte[] bts = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(bts)) != -1) {
                out.write(bts, 0, len);
            }
        } catch (Exception e) {
            logger.error("http get error:" + url, e);
            // Null tells the caller the download failed; a file opened before the failure may
            // already exist with partial content.
            filePath = null;
        }finally{
            // Closes in dependency order: the input stream, then the file after a flush, then the
            // response, then the client.
            try {
                if (inputStream != null) {
                	inputStream.close();
                }
                if (out != null) {
                    out.flush();
                	out.close();
                }
                if (response != null) {
                    response.close();
                }
                if (httpClient != null) {
                	httpClient.close();
                }
            } catch (IOException e) {
                logger.error("httpclient getImage close error!", e);
            }
        }
        return filePath;
    }

    /**
     * Sends only the context headers, with no caller-supplied ones.
     */
    public static String getFile(String url, String filePath) {
        return getFile(url, filePath, null);
    }

    /**
     * 下载文件
     * @param url
     * @param filePath
     * @param headers
     * @return
     */
    public static String getFile(String url, String filePath, List<Header> headers) {
        // Same flow as getImage: writes the response body to filePath and returns filePath, or
        // null after any exception.
        logger.info("getFile url:" + url);
        CloseableHttpResponse response = null;
        CloseableHttpClient httpClient = createClient();
        FileOutputStream out = null;
        InputStream inputStream = null;
        try {
            // 生成一个httpget请求对象
            HttpGet httpget = new HttpGet(url);
            if (headers != null) {
                // Must precede setExtraHeaders, because setHeaders would otherwise discard the
                // context headers.
                httpget.setHeaders(headers.toArray(new Header[headers.size()]));
            }
            setExtraHeaders(httpget);
            // 执行get请求.
            response = httpClient.execute(httpget);
            logger.info("get file url:" + response.getStatusLine());
            // 获取位置部分的输出流
            out = new FileOutputStream(filePath);
            inputStream = response.getEntity().getContent();

            byte[] bts = new byte[1024];
            int len = 0;
            // Chunked copy; the final read may fill only part of the 1024-byte buffer, hence
            // write(bts, 0, len).
            while ((len = inputStream.read(bts)) != -1) {
                out.write(bts, 0, len);
            }
        } catch (Exception e) {
            logger.error("http get error:" + url, e);
            // A partially written file may remain at the original path when this is reached.
            filePath = null;
        }finally{
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (response != null) {
                    response.close();
                }
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (IOException e) {
                logger.error("httpclient getFile close error!", e);
            }
        }
        return filePath;
    }

    /**
     * get方式请求,响应交给httpClientProcessor处理
     * @param url
     * @param headers
     * @param httpClientProcessor
     */
    public static void get(String url, List<Header> headers, HttpClientProcessor httpClientProcessor) {
        // The processor receives the live response and it is closed only after process returns, so
        // the processor must read the entity inside process. Anything it throws is caught and
        // logged, and the caller gets no signal because the method returns nothing.
        logger.info("get url:" + url);
        CloseableHttpResponse response = null;
        CloseableHttpClient httpClient = createClient();
        try {
            HttpGet httpGet = new HttpGet(url);
            if (headers != null) {
                httpGet.setHeaders(headers.toArray(new Header[headers.size()]));
            }
            setExtraHeaders(httpGet);
            // 执行get请求
            response = httpClient.execute(httpGet);
            logger.info("get url:" + response.getStatusLine());
            httpClientProcessor.process(response);
        } catch (Exception e) {
            logger.error("http get error:" + url, e);
        }finally{
            try {
                if (response != null) {
                    response.close();
                }
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (IOException e) {
                logger.error("httpclient get close error!", e);
            }
        }
    }

    /**
     * post方式发送文件
     * @param url
     * @param filePath
     * @return
     */
    public static String postFile(String url, String filePath){
        // Uses "file" as the multipart field name.
        return postFile(url, "file", filePath);
    }
    /**
     * post方式发送文件
     * @param url
     * @param fieldName
     * @param filePath
     * @return
     */
    public static String postFile(String url, String fieldName, String filePath){
        // Returns the response body as text, or null when building, sending or reading fails.
        logger.info("postFile url:{},filePath:{}",url,filePath);
        CloseableHttpResponse response = null;
        CloseableHttpClient httpClient = createClient();
        String returnMessage = null;
        try {
            // Allows 5 s to connect and 1 s to obtain a connection from the manager. Up to 600 s
            // of socket silence is tolerated, which covers slow transfers of large files.
            RequestConfig requestConfig = RequestConfig
                    .custom()
                    .setConnectTimeout(5000)
                    .setConnectionRequestTimeout(1000)
                    .setSocketTimeout(600 * 1000).build();
            HttpPost httpPost = new HttpPost(url);
            setExtraHeaders(httpPost);
            httpPost.setConfig(requestConfig);
            // This FileBody serves only to measure the file for the log line; the entity below
            // adds the file separately.
            FileBody file = new FileBody(new File(filePath));
            //文件大小
            long fileSize = file.getContentLength();
            // Integer division rounds down: a 1536-byte file logs 1KB, and anything under 1024
            // bytes logs 0KB.
            logger.info("postFile size:" + fileSize/1024 + "KB");
            // Builds a single binary part named fieldName; BROWSER_COMPATIBLE mode writes only the
            // minimal part headers, and the charset applies to header text such as the file name.
            HttpEntity entity = MultipartEntityBuilder
                              .create()
                              .addBinaryBody(fieldName, new File(filePath))
                              .setCharset(Charset.forName(DEFAULT_CHARSET))
                              .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                              .build();
            //set params
            httpPost.setEntity(entity);
            // 执行post请求.
            response = httpClient.execute(httpPost);
            try {
                logger.info(response.getStatusLine().toString());
                HttpEntity resEntity = response.getEntity();
                // Decoded without a default charset, so the library default applies when the
                // response names none.
                returnMessage = EntityUtils.toString(resEntity);
                logger.info("postFile res:" + returnMessage);
            } catch(Exception e1) {
                logger.error("http postFile read error:" + url, e1);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            logger.error("http postFile error:" + url, e);
        } finally {
            try {
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (IOException e1) {
                logger.error("httpclient close error!", e1);
            }
        }
        return returnMessage;
    }

    /**
     * Refuses every transport-level retry, so each request is sent at most once and repetition is
     * left to the ...N methods. It holds no state, so one static instance serves all clients.
     */
    private static HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler(){
        public boolean retryRequest(IOException exception,int executionCount, HttpContext context){
            return false;//不进行重试
        }
    };

    /**
     * Reads the current WebContext values and copies each non-empty one onto the outgoing request
     * under the matching WebContext header name.
     */
    private static void setExtraHeaders(HttpRequestBase requestBase){
        String requestId = WebContext.getRequestId(),
                requestAt = WebContext.getRequestAt(),
                requestHt = WebContext.getRequestHt(),
                requestToken = WebContext.getRequestToken();
        // Null or empty values are skipped, and setHeader replaces any header of the same name
        // already on the request.
        if (!StringUtil.isEmpty(requestId)) {
            requestBase.setHeader(WebContext.JSM_REQ_ID, requestId);
        }
        if (!StringUtil.isEmpty(requestAt)) {
            requestBase.setHeader(WebContext.JSM_AT, requestAt);
        }
        if (!StringUtil.isEmpty(requestHt)) {
            requestBase.setHeader(WebContext.JSM_HT, requestHt);
        }
        if (!StringUtil.isEmpty(requestToken)) {
            requestBase.setHeader(WebContext.JSM_TOKEN, requestToken);
        }
    }

    /**
     * 创建httpclient,自动检测是http还是https协议,不会重试
     * @return
     */
    private static CloseableHttpClient createClient(){
        // Delegates with a null proxy, giving a direct connection.
        return createClient(null);
    }

    /**
     * 创建httpclient,自动检测是http还是https协议,不会重试
     * @param proxy
     * @return
     */
    private static CloseableHttpClient createClient(HttpHost proxy) {
        // Stays null if the SSL setup below fails, in which case the builder keeps its own default
        // socket factory.
        SSLConnectionSocketFactory sslsf = null;
        try {
            // 使用默认信任库校验证书
            SSLContext sslContext = new SSLContextBuilder().build();
            // A context built with no extra trust material relies on the JVM default trust store,
            // and the default hostname verifier checks that the certificate matches the host.
            sslsf = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        } catch (Exception e) {
            logger.error("create ssl socket factory error!", e);
        }
        // A new builder per call means a new connection pool per client, discarded when the caller
        // closes the client.
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        if (proxy != null) {
            httpClientBuilder.setProxy(proxy);
        }
        if (sslsf != null) {
            httpClientBuilder.setSSLSocketFactory(sslsf);
        }
        // Installs the shared handler that disables transport retries.
        httpClientBuilder.setRetryHandler(myRetryHandler);
        return httpClientBuilder.build();
    }

}
