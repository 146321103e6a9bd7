/*
 * Walks a user's projects over live REST calls, with two more lookups per project, reusing the
 * converter setup of the tests.
 */
package org.bi.webbace.util.restful;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import org.bi.bace.DBInfoBean;
import org.bi.webbace.bean.RestTenantBean;
import org.bi.webbace.bean.RestUserBean;
import org.springframework.web.client.RestTemplate;

/**
 * Example caller: prints a user's projects, and each project's users and data sources.
 * Arguments: the user id.
 */
public class RestfulUtilExample {
	public static void main(String[] args) {
		RestTemplate template=new RestTemplate();
		// At index 0, the fastjson converter is tried before Spring's default converters.
		template.getMessageConverters().add(0, new FastJsonHttpMessageConverter());
		// args[0] must be present; with no arguments this throws ArrayIndexOutOfBoundsException.
		for(RestTenantBean project:RestfulUtil.getProjectByStaff(template, args[0])){
			System.out.println("project: "+JSON.toJSONString(project));
			for(RestUserBean user:RestfulUtil.getStaffByProject(template, project.getId())){
				System.out.println("  user: "+JSON.toJSONString(user));
			}
			for(DBInfoBean db:RestfulUtil.getDBSourceByProject(template, project.getId())){
				System.out.println("  db: "+JSON.toJSONString(db));
			}
		}
	}
}
