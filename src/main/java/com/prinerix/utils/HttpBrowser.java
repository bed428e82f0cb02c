/*
 * Acts as a small stateful HTTP client that keeps default headers, cookies and an optional proxy
 * across calls. It sends GET, form or JSON POST, JSON PUT and DELETE requests, downloads files and
 * uploads multipart files. Instances come only from the open factories. Each request method builds
 * a fresh client with createClient, wraps the request with the matching proxyHttp helper, executes
 * it with the shared context, and then closes the response and the client. Exceptions are logged
 * and turned into a null return rather than thrown.
 */
package com.prinerix.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;

/**
 * httpclient工具类
 */
public class HttpBrowser {
    private Logger logger = LogUtil.log(HttpBrowser.class);
	/**
	 * Default headers for every client built in createClient; never null after construction.
	 */
	private List<Header> headers;
	/**
	 * Shared by every execute call, so execution state the client stores in it carries from one
	 * request to the next.
	 */
	private HttpClientContext context = null;
	/**
	 * Holds cookies received by any request plus those from addCookie, and later matching requests
	 * send them, even though each request uses a new client.
	 */
	private CookieStore cookieStore = null;
	/**
	 * Null means direct connections; otherwise it is applied both when building the client and on
	 * each request's config.
	 */
	private HttpHost proxyHost = null;

    /**
     * 创建httpClient,https地址使用默认信任库校验证书和主机名
     * @return
     */
	private CloseableHttpClient createClient(){

         // Stays null if building the SSL context fails; the builder's own default socket factory
         // is then used.
         SSLConnectionSocketFactory sslsf = null;
		 try {
           SSLContext sslContext = new SSLContextBuilder().build();
            sslsf = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
      } catch (Exception e) {
             logger.error("create ssl socket factory error!",e);
      }

        // A new client is built per request, but the shared cookie store and headers make
        // successive clients act as one session. DefaultRedirectStrategy follows only some status
        // codes for POST, which is why post() can still see a 3xx.
        HttpClientBuilder client = HttpClientBuilder.create().setRedirectStrategy(new DefaultRedirectStrategy())
				.setDefaultCookieStore(cookieStore).setDefaultHeaders(headers);
		if(proxyHost!=null){
			client.setProxy(proxyHost);
		}
		if (sslsf!=null){
            client.setSSLSocketFactory(sslsf);
        }
		return client.build();
	}

	/**
	 * Attaches a new request config routing this GET through proxyHost; with no proxy the request
	 * is returned untouched.
	 */
	private HttpGet proxyHttpGet(HttpGet get){
		if(proxyHost != null){
			RequestConfig config = RequestConfig
					.custom()
					.setProxy(proxyHost)
					.build();
			get.setConfig(config);
		}
		return get;
	}

	/**
	 * Same as proxyHttpGet, for POST.
	 */
	private HttpPost proxyHttpPost(HttpPost post){
		if(proxyHost != null){
			RequestConfig config = RequestConfig
					.custom()
					.setProxy(proxyHost)
					.build();
			post.setConfig(config);
		}
		return post;
	}

	/**
	 * Same as proxyHttpGet, for PUT.
	 */
	private HttpPut proxyHttpPut(HttpPut put){
		if(proxyHost != null){
			RequestConfig config = RequestConfig
					.custom()
					.setProxy(proxyHost)
					.build();
			put.setConfig(config);
		}
		return put;
	}

	/**
	 * Same as proxyHttpGet, for DELETE.
	 */
	private HttpDelete proxyHttpDelete(HttpDelete delete){
		if(proxyHost != null){
			RequestConfig config = RequestConfig
					.custom()
					.setProxy(proxyHost)
					.build();
			delete.setConfig(config);
		}
		return delete;
	}

	/**
	 * Falls back to getDefaultHeader when headers is null, and gives each instance its own context
	 * and cookie store, so separate browsers keep separate cookies.
	 */
	private HttpBrowser(List<Header> headers, HttpHost proxyHost) {
		super();
		if(headers != null){
			this.headers = headers;
		}else{
			this.headers = getDefaultHeader();
		}
		this.context = HttpClientContext.create();
		this.cookieStore = new BasicCookieStore();
		this.proxyHost = proxyHost;
	}

	/**
	 * 打开浏览器
	 * @return
	 */
	public static HttpBrowser open() {
		// Passes a freshly built default list, so each browser owns its own header list.
		return open(getDefaultHeader());
	}

	/**
	 * 打开浏览器，带headers信息
	 * @return
	 */
	public static HttpBrowser open(List<Header> headers){
		return new HttpBrowser(headers, null);
	}

	/**
	 * 打开浏览器，带headers信息和代理信息
	 * @return
	 */
	public static HttpBrowser open(List<Header> headers, HttpHost proxyHost){
		return new HttpBrowser(headers, proxyHost);
	}

	/**
	 * 打开浏览器，带代理信息
	 * @return
	 */
	public static HttpBrowser open(HttpHost proxyHost){
		// Null headers make the constructor use the defaults.
		return new HttpBrowser(null, proxyHost);
	}

    /**
     * GET请求
     * @param url
     * @return
     */
	public String get(String url) {
		return get(url, "UTF-8");
	}

    /**
     * GET请求
     * @param url
     * @return
     */
	public String get(String url, String charset) {
        String result = null;
        logger.info("get url:"+url);
        CloseableHttpClient httpclient = null;
        try {
            httpclient = createClient();
            HttpGet httpGet = proxyHttpGet(new HttpGet(url));
            // Executed with the shared context, so cookies from earlier requests are sent and new
            // ones are kept.
            CloseableHttpResponse response = httpclient.execute(httpGet, context);
            try {
                logger.info("get url status:"+response.getStatusLine());
                // The charset decodes the body only when the response's Content-Type names none; a
                // missing entity makes EntityUtils throw, which the catch turns into a null
                // result.
                result = EntityUtils.toString(response.getEntity(), charset);
            } catch (Exception e){
                logger.error("http get read error:"+url,e);
            } finally {
                // Closed in finally so the connection is released even when reading the body
                // fails.
                response.close();
            }
        } catch (Exception e) {
            // Any failure to build, send or read leaves result null; the status is only logged, so
            // a 404 body is returned just like a 200 one.
            logger.error("http get error:"+url,e);
        } finally {
            try {
                if(httpclient!=null){
                    // Each call owns its client, so closing it frees that client's connections
                    // while the shared context and cookie store survive.
                    httpclient.close();
                }
            } catch (Exception e) {
                logger.error("close httpClient error:"+url,e);
            }
        }
        return result;
    }

    /**
     * POST请求
     * @param url
     * @return
     */
	public String post(String url, List<NameValuePair> data) {
		return post(url, data, "UTF-8");
	}

    /**
     * POST请求
     * @param url
     * @return
     */
	public String post(String url, List<NameValuePair> data, String charset) {
        String result = null;
        logger.info("post url:"+url);
        CloseableHttpClient httpclient = null;
		try {
            httpclient = createClient();
            HttpPost httpPost = proxyHttpPost(new HttpPost(url));
            // Form-encodes the pairs with the charset; for example, a value "a b" is sent as a+b.
            UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(data, charset);
            httpPost.setEntity(uefEntity);
            CloseableHttpResponse response = httpclient.execute(httpPost, context);
            try {
                logger.info(response.getStatusLine()+"");
                int statusCode = response.getStatusLine().getStatusCode();
                // A 3xx that reaches here yields the Location header instead of a body. For
                // example, a 302 with Location /home returns "/home", and with no such header the
                // result stays null; the header name is matched case-insensitively.
                if(statusCode>=300&&statusCode<400){
                    Header header = response.getFirstHeader("location");
                    if(header!=null){
                        result = header.getValue();
                    }
                }else{
                    // Every other status, errors included, returns the decoded body.
                    result = EntityUtils.toString(response.getEntity(), charset);
                }
            } catch (Exception e){
                logger.error("http get read error:"+url,e);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            logger.error("http get error:"+url,e);
        }finally {
            try {
                if(httpclient!=null){
                    httpclient.close();
                }
            } catch (Exception e) {
                logger.error("close httpClient error:"+url,e);
            }
        }
        return result;
    }

    public String post(String url, String postData) {
        return post(url, postData, "UTF-8");
    }

    /**
     * POST请求传JSON数据
     * @param url
     * @return
     */
    public String post(String url, String postData, String charset) {
        String result = null;
        logger.info("post url:"+url);
        CloseableHttpClient httpclient = null;
        try {
            httpclient = createClient();
            HttpPost httpPost = proxyHttpPost(new HttpPost(url));
            // The body is the given JSON text encoded in charset, with Content-Type
            // application/json, and the charset string is also put in the Content-Encoding header.
            StringEntity stringEntity = new StringEntity(postData, charset);
            stringEntity.setContentEncoding(charset);
            stringEntity.setContentType("application/json");
            httpPost.setEntity(stringEntity);

            CloseableHttpResponse response = httpclient.execute(httpPost, context);
            try {
                logger.info(response.getStatusLine()+"");
                // As in get, any status returns the body, and only exceptions give null.
                result = EntityUtils.toString(response.getEntity(), charset);
            } catch (Exception e){
                logger.error("http get read error:"+url,e);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            logger.error("http post error:"+url,e);
        }finally {
            try {
                if(httpclient!=null){
                    httpclient.close();
                }
            } catch (Exception e) {
                logger.error("close httpClient error:"+url,e);
            }
        }
        return result;
    }

	/**
	 * put提交JSON数据
	 * @param url
	 * @return
	 */
	public String put(String url, String postData) {
		return put(url, postData, "UTF-8");
	}

	/**
	 * put提交
	 * @param url
	 * @return
	 */
	public String put(String url, String postData, String charset) {
		String result = null;
		logger.info("put url:"+url);
		CloseableHttpClient httpclient = null;
		try {
			httpclient = createClient();
			HttpPut httpPut = proxyHttpPut(new HttpPut(url));
			// Same JSON entity setup as the JSON post, sent with PUT.
			StringEntity stringEntity = new StringEntity(postData, charset);
			stringEntity.setContentEncoding(charset);
			stringEntity.setContentType("application/json");
			httpPut.setEntity(stringEntity);
			CloseableHttpResponse response = httpclient.execute(httpPut, context);
			try {
				logger.info(response.getStatusLine()+"");
				result = EntityUtils.toString(response.getEntity(), charset);
			} catch (Exception e){
				logger.error("http put read error:"+url,e);
			} finally {
				response.close();
			}
		} catch (Exception e) {
			logger.error("http put error:"+url,e);
		}finally {
			try {
				if(httpclient!=null){
					httpclient.close();
				}
			} catch (Exception e) {
				logger.error("close httpClient error:"+url,e);
			}
		}
		return result;
	}

	/**
	 * delete请求
	 * @param url
	 * @return
	 */
	public String delete(String url) {
		return delete(url, "UTF-8");
	}

	/**
	 * delete请求
	 * @param url
	 * @return
	 */
	public String delete(String url, String charset) {
		String result = null;
		logger.info("delete url:"+url);
		CloseableHttpClient httpclient = null;
		try {
			httpclient = createClient();
			HttpDelete httpDelete = proxyHttpDelete(new HttpDelete(url));
			CloseableHttpResponse response = httpclient.execute(httpDelete, context);
			try {
				logger.info("delete url status:"+response.getStatusLine());
				// No request body is sent; the response is decoded as in get.
				result = EntityUtils.toString(response.getEntity(), charset);
			} catch (Exception e){
				logger.error("http delete read error:"+url,e);
			} finally {
				response.close();
			}
		} catch (Exception e) {
			logger.error("http delete error:"+url,e);
		} finally {
			try {
				if(httpclient!=null){
					httpclient.close();
				}
			} catch (Exception e) {
				logger.error("close httpClient error:"+url,e);
			}
		}
		return result;
	}

    /**
     * 获取网络图片
     * @param url
     * @return
     */
	public String getImage(String url, String path) {
		logger.info("getImage url:"+url);
        CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
        FileOutputStream out = null;
		InputStream in = null;
        try {
            httpclient = createClient();
            HttpGet httpGet = proxyHttpGet(new HttpGet(url));
            response = httpclient.execute(httpGet, context);
            logger.info("get image url:"+response.getStatusLine());
            // A status of 300 or more returns null before the output file is opened, so no file is
            // created at path, though finally still releases the response and client.
            if(response.getStatusLine().getStatusCode()>=300){
                return null;
            }
             //将输入流转化为指定路径的文件输出流
            out = new FileOutputStream(path);
            in = response.getEntity().getContent();
            // Copies in 1024-byte chunks until read returns -1, so the download is streamed rather
            // than held in memory.
            byte[] buffer = new byte[1024];
            int len = 0;
            while((len=in.read(buffer))!=-1){
             //将输入流转化为指定输出流
                out.write(buffer, 0, len);
            }
            //返回下载的图片文件路径path
            return path;
        } catch (Exception e) {
            logger.error("http get error:"+url,e);
            return null;
        }finally {
            try {
                // The streams close first, flushing the file before the response and client are
                // released.
                if(in!=null){
                    in.close();
                }
                if(out!=null){
                    out.flush();
                    out.close();
                }
				if(response!=null){
					response.close();
				}
				if(httpclient!=null){
					httpclient.close();
				}
            } catch (IOException e) {
                logger.error("httpClient getImage close error!", e);
            }
        }
    }

    /**
     * 上传网络图片
     * @param url
     * @param path
     * @return
     */
    public String postImage(String url, String path) {
        return postImage(url, path, "UTF-8");
    }

    /**
     * 上传网络图片
     * @param url
     * @param path
     * @return 响应内容
     */
    public String postImage(String url, String path, String charset) {
        String result = null;
        logger.info("postImage url:"+url);
        CloseableHttpClient httpclient = null;
        try {
            httpclient = createClient();
            HttpPost httpPost = proxyHttpPost(new HttpPost(url));

            File file = new File(path);
            FileBody fileBody = new FileBody(file);
            // The length is in bytes, and the log shows whole kilobytes by integer division; for
            // example, 1500 bytes logs 1KB.
            long length = fileBody.getContentLength();
            logger.info("postImage image size:"+(length/1024)+"KB");

            // The single form part is named media, so the receiving endpoint must read that field
            // name.
            HttpEntity reqEntity = MultipartEntityBuilder.create().addPart("media", fileBody).build();
            httpPost.setEntity(reqEntity);
            CloseableHttpResponse response = httpclient.execute(httpPost, context);
            try {
                logger.info(response.getStatusLine()+"");
                result = EntityUtils.toString(response.getEntity(), charset);
                // The full response body is logged as well as returned.
                logger.info("postImage res:"+result);
            } catch (Exception e){
                logger.error("http get read error:"+url,e);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            logger.error("http get error:"+url,e);
        } finally {
            try {
                if(httpclient!=null){
                    httpclient.close();
                }
            } catch (Exception e) {
                logger.error("close httpClient error:"+url,e);
            }
        }
        return result;
    }

    /**
     * Adds the cookie to the shared store so later requests to a matching domain and path send it;
     * one with the same name, domain and path replaces the earlier one.
     */
    public void addCookie(String name, String value, String domain, String path){
        BasicClientCookie cookie = new BasicClientCookie(name,value);
        cookie.setDomain(domain);
        cookie.setPath(path);
        cookieStore.addCookie(cookie);
    }

	/**
	 * Builds a new list on each call, so callers may change it. The values imitate a desktop
	 * browser, and gzip or deflate replies are decompressed by the client builder's default
	 * settings before EntityUtils reads them.
	 */
	private static List<Header> getDefaultHeader(){
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8"));
        headers.add(new BasicHeader("Accept-Encoding", "gzip, deflate, sdch"));
        headers.add(new BasicHeader("Accept-Language", "zh-CN,zh;q=0.8"));
        headers.add(new BasicHeader("Cache-Control", "max-age=0"));
        headers.add(new BasicHeader("Connection", "keep-alive"));
        headers.add(new BasicHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.94 Safari/537.36"));
        return headers;
    }

}
