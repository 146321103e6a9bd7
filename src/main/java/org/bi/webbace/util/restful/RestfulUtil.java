/*
 * Queries a management REST service, whose base URL comes from InitParamUtil, and turns its JSON
 * replies into beans for the caller. Each public method runs a GET through the caller's
 * RestTemplate and maps one JSON array to a list. getDBSourceByProject also makes one more request
 * per service instance and keeps only instances whose connection details are complete. That one
 * relies on the private getJdbcUrl and getDBDriver helpers. No state is shared apart from the
 * logger.
 */
package org.bi.webbace.util.restful;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.DBInfoBean;
import org.bi.util.DateUtil;
import org.bi.util.StringTools;
import org.bi.webbace.bean.RestTenantBean;
import org.bi.webbace.bean.RestUserBean;
import org.bi.webbace.util.InitParamUtil;
import org.springframework.web.client.RestTemplate;

public class RestfulUtil {
	private static Logger logger = LogManager.getLogger(RestfulUtil.class);
	
	/**
	 * 获取用户的项目
	 * @return
	 */
	public static List<RestTenantBean>  getProjectByStaff(RestTemplate template, String staffId) {
		 String url = InitParamUtil.CITIC_OC_REST_URL+"/ocmanager/v1/api/user/id/{staffId}/tenants";
		List<RestTenantBean> resList=new ArrayList<RestTenantBean>();
		   // The staffId fills the {staffId} placeholder. A null reply gives an empty list.
		   JSONArray jsonArray=template.getForObject(url, JSONArray.class, staffId);
		   logger.info("getProjectByStaff:"+(null!=jsonArray?jsonArray.toJSONString():null));
			if(null!=jsonArray){
				for(int i=0;i<jsonArray.size();i++){
					// Each element maps to one bean. A missing key leaves that field null, because
					// fastjson's getString returns null for an absent key.
					JSONObject jsob=jsonArray.getJSONObject(i);
					String id=jsob.getString("tenantId");
					String name=jsob.getString("tenantName");
					String roleId=jsob.getString("roleId");
					RestTenantBean tenantBean=new RestTenantBean();
					tenantBean.setId(id);
					tenantBean.setName(name);
					tenantBean.setRoleId(roleId);
					resList.add(tenantBean);
					
				}
			}
		return resList;
	}
	
	/**
	 * 获取项目空间的数据源信息
	 * @param project
	 * @return
	 */
	public static List<DBInfoBean>  getDBSourceByProject(RestTemplate template, String project) {
		 // The {project} placeholder is filled by the first request, and the two placeholders in
		 // serverUrl are filled later in order: tenantId, then instanceName.
		 String url = InitParamUtil.CITIC_OC_REST_URL+"/ocmanager/v1/api/tenant/{project}/service/instances";
		 String serverUrl=InitParamUtil.CITIC_OC_REST_URL+"/ocmanager/v1/api/tenant/{tenantId}/service/instances/{instanceName}/access/info";
		 JSONArray jsonArray=template.getForObject(url, JSONArray.class, project);
		 logger.info("jsonArray:"+jsonArray);
		 List<DBInfoBean> dbList=new ArrayList<DBInfoBean>();
		 
		 // An empty or null instance list returns an empty list without any per-instance requests.
		 if(null!=jsonArray&&jsonArray.size()>0){
			 // A single timestamp is taken once, so every bean from this call has the same admin
			 // time.
			 String dateTime=DateUtil.getToday("yyyy-MM-dd HH:mm:ss");
			  for(int i=0;i<jsonArray.size();i++){
				   JSONObject jsob=jsonArray.getJSONObject(i);
				   String tenantId=jsob.getString("tenantId");
				   String instanceName=jsob.getString("instanceName");
				   logger.info("tenantId:"+tenantId+" instanceName:"+instanceName);
				   JSONObject dbJsob=template.getForObject(serverUrl, JSONObject.class, tenantId,instanceName);
				   if(null!=dbJsob){
					   // Fields start empty, so any value not found in the reply fails the
					   // completeness check below and the instance is dropped.
					   String dbId="";//spec->provisioning->parameters->instance_id
					   String dbName="";//metadata->name
					   String dbType=""; //spec->provisioning->backingservice_name
					   String dbUrl="";//spec->provisioning->credentials->uri
					   String dbUser="";//spec->provisioning->credentials->username
					   String dbPassword="";//spec->provisioning->credentials->password
					   DBInfoBean dbBean=new DBInfoBean();
					   JSONObject mJsob=dbJsob.getJSONObject("metadata");
					   if(null!=mJsob){
						   dbName=mJsob.getString("name");
					   }
					   JSONObject specJsob=dbJsob.getJSONObject("spec");
					   if(null!=specJsob){
						   JSONObject proJsob=specJsob.getJSONObject("provisioning");
						   if(null!=proJsob){
							   dbType=proJsob.getString("backingservice_name");
						   }
						   logger.info("dbType:"+dbType);
						   //如果类型为（Greenplum或PostgreSQL或Mysql或Spark才进行下一步处理
						   if("Greenplum".equalsIgnoreCase(dbType)||"PostgreSQL".equalsIgnoreCase(dbType)
								   ||"Mysql".equalsIgnoreCase(dbType) || "Spark".equalsIgnoreCase(dbType)){
							   JSONObject paramJsob=proJsob.getJSONObject("parameters");
							   if(null!=paramJsob){
								   dbId=paramJsob.getString("instance_id");
							   }
							   // Spark is handled differently: it must be Bound, and its
							   // credentials sit under spec.binding instead of provisioning.
							   if("Spark".equalsIgnoreCase(dbType)){
								   //特殊处理 spark的状态描述是 status/phase 如果是bound 才能继续。
								   String status="";
								   JSONObject statusJsob=dbJsob.getJSONObject("status");
								   if(null!=statusJsob){
									   status=statusJsob.getString("phase");
								   }
								   // A missing status or phase counts as not Bound, so the
								   // instance is skipped.
								   if(!"Bound".equalsIgnoreCase(status)){
									   logger.error("spakr状态为："+status +",跳过处理！！");
									   continue;
								   }
								   //里面的binding位置不一样处理
								   JSONArray bindArray=specJsob.getJSONArray("binding");
								   if(null!=bindArray&&bindArray.size()>0){
									   JSONObject bindJsob=bindArray.getJSONObject(0);
									   JSONObject credJsob=bindJsob.getJSONObject("credentials");
									   if(null!=credJsob){
										   String host=credJsob.getString("host");
										   String port=credJsob.getString("port");
										   String name=credJsob.getString("name");
										   dbUrl=getJdbcUrl(dbType, host, port, name);
										   dbUser=credJsob.getString("username");
										   dbPassword=credJsob.getString("password");
									   }
								   }
							   }else{							   
								   // Other types carry a ready-made connection uri, which is used
								   // as is.
								   JSONObject credJsob=proJsob.getJSONObject("credentials");
								   if(null!=credJsob){
									   dbUrl=credJsob.getString("uri");
									   dbUser=credJsob.getString("username");
									   dbPassword=credJsob.getString("password");
								   }
							   }
								logger.info("dbId："+dbId+",dbName:"+dbName+",dbType:"+dbType+",dbUrl:"+dbUrl+",dbUser:"+dbUser);
								//都不为空才有处理
								if(!StringTools.isEmpty(dbId)&&!StringTools.isEmpty(dbName)
										&&!StringTools.isEmpty(dbType)
										&&!StringTools.isEmpty(dbUrl)&&!StringTools.isEmpty(dbUser)&&!StringTools.isEmpty(dbPassword)){
									// This lookup ignores case, so "Mysql" from the reply matches
									// the "mysql" entry. An empty result drops the bean and logs
									// an error.
									String dbDriver=getDBDriver(dbType);
									if(StringTools.isEmpty(dbDriver)){
										logger.error("根据dbType:"+dbType+",查找不到对应当前驱动信息！！");
									}else{
										dbBean.setProId(project);
										dbBean.setDbId(dbId);
										dbBean.setDbName(dbName);
										dbBean.setDbType(dbType);
										dbBean.setDbUrl(dbUrl);
										dbBean.setDbUser(dbUser);
										dbBean.setDbPassword(dbPassword);
										dbBean.setDbDriver(dbDriver);
										// The admin id is always the constant "ADMIN", and the
										// schema and tablespace are left empty.
										dbBean.setAdminId("ADMIN");
										dbBean.setAdminTime(dateTime);
										dbBean.setDbSchema("");
										dbBean.setDbTableSpace("");
										dbList.add(dbBean);
									}
								}else{
									logger.error("数据库连接信息不完整！跳过！！！");
								}
						   }
					   }
				   }
			  }
		 }
		return dbList;
	}
	
	/**
	 * 获取jdbc连接的url
	 * @param dbType
	 * @param host
	 * @param port
	 * @param name
	 * @return
	 */
	private static String getJdbcUrl(String dbType,String host,String port,String name){
		// Any empty host, port or name returns "", which later makes the caller drop the instance.
		if(StringTools.isNotEmpty(host)&&StringTools.isNotEmpty(host)
				&&StringTools.isNotEmpty(port)&&StringTools.isNotEmpty(name)){
			// The branches compare types ignoring case. Oracle alone puts a colon before the name,
			// e.g. "jdbc:oracle:thin:@h:1521:orcl". Spark and hive share the hive2 scheme.
			if("db2".equalsIgnoreCase(dbType)){
				return "jdbc:db2://"+host+":"+port+"/"+name;
			}
			if("postgresql".equalsIgnoreCase(dbType)||"greenplum".equalsIgnoreCase(dbType)){
				 return "jdbc:postgresql://"+host+":"+port+"/"+name;
			}
			if("mysql".equalsIgnoreCase(dbType)){
				return "jdbc:mysql://"+host+":"+port+"/"+name;
			}
			if("hive".equalsIgnoreCase(dbType)){
				return "jdbc:hive2://"+host+":"+port+"/"+name;
			}
			if("spark".equalsIgnoreCase(dbType)){
				return "jdbc:hive2://"+host+":"+port+"/"+name;
			}
			if("oracle".equalsIgnoreCase(dbType)){
				return "jdbc:oracle:thin:@"+host+":"+port+":"+name;
			}
		}
		
		// An unlisted type also returns "".
		return "";
	}
	
	/**
	 * 获取jdbc驱动类型
	 * @param dbType
	 * @return
	 */
	private static String getDBDriver(String dbType){
		// Maps a type name, ignoring case, to a driver class name. PostgreSQL and Greenplum share
		// one driver, and hive and spark share another.
		if("db2".equalsIgnoreCase(dbType)){
			return "com.ibm.db2.jcc.DB2Driver";
		}
		if("postgresql".equalsIgnoreCase(dbType)||"greenplum".equalsIgnoreCase(dbType)){
			return "org.postgresql.Driver";
		}
		if("mysql".equalsIgnoreCase(dbType)){
			return "com.mysql.jdbc.Driver";
		}
		if("hive".equalsIgnoreCase(dbType)){
			return "org.apache.hive.jdbc.HiveDriver";
		}
		if("spark".equalsIgnoreCase(dbType)){
			return "org.apache.hive.jdbc.HiveDriver";
		}
		if("oracle".equalsIgnoreCase(dbType)){
			return "oracle.jdbc.driver.OracleDriver";
		}
		// An empty string means no driver is known for the type, and getDBSourceByProject treats
		// it as a reason to skip.
		return "";
	}
	
	/**
	 * 获取空间的所有用户
	 * @param project
	 * @return
	 */
	public static List<RestUserBean>  getStaffByProject(RestTemplate template, String project) {
		 String url = InitParamUtil.CITIC_OC_REST_URL+"/ocmanager/v1/api/tenant/{project}/users";
		 // The project fills the {project} placeholder. A null reply gives an empty list.
		 JSONArray jsonArray=template.getForObject(url, JSONArray.class, project);
		 List<RestUserBean> resList=new ArrayList<RestUserBean>();
		 if(null!=jsonArray){
			 for (int i = 0; i < jsonArray.size(); i++) {
				 // Each element becomes a user bean from userId and userName. An absent key leaves
				 // that field null.
				 JSONObject jsob=jsonArray.getJSONObject(i);
				 String userId=jsob.getString("userId");
				 String userName=jsob.getString("userName");
				 RestUserBean userBean= new RestUserBean();
				 userBean.setUserID(userId);
				 userBean.setUserName(userName);
				 resList.add(userBean);
			 }
		 }
		 
		return resList;
	}
}
