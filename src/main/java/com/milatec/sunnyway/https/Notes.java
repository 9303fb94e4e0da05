package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;
import java.util.List;

/**调用api处理函数
 */
public class Notes {
	/**笔记模块*/
	String module = Notes.class.getSimpleName();

	/**个人笔记列表
	 * @param page
	 * @param m_id
	 * @param no_type
	 * @param apiListener
	 */
	public void myNotes(String page, String m_id, String no_type,
			ApiListener apiListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("p", page);
		requestParams.addQueryStringParameter("m_id", m_id);
		requestParams.addQueryStringParameter("no_type", no_type);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"
				+ module+"/myNotes", requestParams,
				apiListener);
	}
	
	/**删除笔记
	 * 参数：no_id
	 */
	public void delNotes(String no_id,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter("no_id", no_id);
		ApiTool apiTool=new ApiTool();
		apiTool.postApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/delNotes", requestParams, apiListener);
	}
	
	/**心得日记 添加笔记请求
	 * @param m_id  			用户id
	 * @param no_id				笔记id
	 * @param no_time			时间
	 * @param no_weather		天气
	 * @param files				照片
	 * @param no_content		内容
	 * @param no_title			标题
	 * @param apiListener
	 */
	public void addNotesInfo(String m_id,String no_id,String no_time,String no_weather,List<File>files,String no_content,String no_title,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter("m_id", m_id);
		requestParams.addBodyParameter("no_id", no_id);
		requestParams.addBodyParameter("no_time", no_time);
		requestParams.addBodyParameter("no_weather", no_weather);
		for (int i = 0; i < files.size(); i++) {
			requestParams.addBodyParameter("no_pic"+i, files.get(i));
		}
		requestParams.addBodyParameter("no_content", no_content);
		requestParams.addBodyParameter("no_title", no_title);
		ApiTool apiTool=new ApiTool();
		apiTool.postApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/addNotesInfo", requestParams, apiListener);
	}
	
	/**养护笔记提交
	 * @param no_time
	 * @param no_type
	 * @param no_weather
	 * @param no_title
	 * @param no_content
	 * @param no_area
	 * @param m_id
	 * @param ad_id
	 * @param files
	 * @param apiListener
	 */
	public void addYj(String no_time,String no_type,String no_weather,String no_title,String no_content,String no_area,String m_id,String ad_id,List<File>files,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter("no_time", no_time);
		requestParams.addBodyParameter("no_type", no_type);
		requestParams.addBodyParameter("no_weather", no_weather);
		requestParams.addBodyParameter("no_title", no_title);
		requestParams.addBodyParameter("no_content", no_content);
		requestParams.addBodyParameter("no_area", no_area);
		requestParams.addBodyParameter("m_id", m_id);
		requestParams.addBodyParameter("ad_id", ad_id);
		for (int i = 0; i < files.size(); i++) {
			requestParams.addBodyParameter("no_pic"+i, files.get(i));
		}
		ApiTool apiTool=new ApiTool();
		apiTool.postApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/addYj", requestParams, apiListener);
	}
	
	/**养护问答-评论列表
	 * @param no_id
	 * @param apiListener
	 */
	public void nReplyList(String no_id,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addQueryStringParameter("no_id", no_id);
		ApiTool apiTool =new ApiTool();
		apiTool.postApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/nReplyList", requestParams, apiListener);
	}
	
	/**
	 * 养护--->向专家提问
	 * @param no_type 
	 * @param no_title 标题
	 * @param no_content 内容
	 * @param m_id 用户ID
	 * @param files 图片
	 * @param ad_id 城市
	 * @param apiListener
	 */
	public void addXd(String no_type,String no_title,String no_content,String m_id,List<File> files,String ad_id,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter("no_type", no_type);
		requestParams.addBodyParameter("no_title", no_title);
		requestParams.addBodyParameter("no_content", no_content);
		requestParams.addBodyParameter("m_id", m_id);
		for (int i = 0; i < files.size(); i++) {
			requestParams.addBodyParameter("no_pic"+i, files.get(i));
		}
		requestParams.addBodyParameter("ad_id", ad_id);
		ApiTool apiTool=new ApiTool();
		apiTool.postApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/addXd", requestParams, apiListener);
	}
	/**我的笔记   不分页
	 * @param m_id 会员id
	 * @param no_type 类型
	 * @param apiListener
	 */
	public void myNotes(String m_id,String no_type,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addQueryStringParameter("m_id", m_id);
		requestParams.addQueryStringParameter("no_type", no_type);
		ApiTool apiTool=new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/myNotes", requestParams, apiListener);
	}
	/**问答列表
	 * @param no_type 
	 * @param m_id
	 * @param ad_id
	 * @param p
	 * @param apiListener
	 */
	public void notesList(String no_type,String m_id,String ad_id,String p,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addQueryStringParameter("no_type", no_type);
		requestParams.addQueryStringParameter("m_id", m_id);
		requestParams.addQueryStringParameter("ad_id", ad_id);
		requestParams.addQueryStringParameter("p", p);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/notesList", requestParams, apiListener);
	}
	/**问答详情
	 * @param no_id id
	 * @param m_id 用户id
	 * @param apiListener
	 */
	public void notesInfo(String no_id,String m_id,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addQueryStringParameter("no_id", no_id);
		requestParams.addQueryStringParameter("m_id",m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/notesInfo", requestParams, apiListener);
	}
	/**笔记编辑
	 * @param i_id
	 * @param m_id
	 * @param no_area
	 * @param no_title
	 * @param no_time
	 * @param no_weather
	 * @param no_content
	 * @param files
	 * @param apiListener
	 */
	public void editInfo(String i_id,String m_id,String no_area,String no_title,String no_time,String no_weather,String no_content,List<File> files,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter("i_id", i_id);
		requestParams.addBodyParameter("m_id", m_id);
		requestParams.addBodyParameter("no_area", no_area);
		requestParams.addBodyParameter("no_title", no_title);
		requestParams.addBodyParameter("no_time", no_time);
		requestParams.addBodyParameter("no_weather", no_weather);
		requestParams.addBodyParameter("no_content", no_content);
		for (int i = 0; i < files.size(); i++) {
			requestParams.addBodyParameter("no_pic"+i, files.get(i));
		}
		ApiTool apiTool=new ApiTool();
		apiTool.postApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/editInfo", requestParams, apiListener);
	}
}
