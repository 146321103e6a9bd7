/*
 * Tests RestfulUtil's three lookups against a MockRestServiceServer bound to a RestTemplate
 * instead of a live service. Each test queues expected URLs with canned JSON through reply, calls
 * one lookup and checks the mapped beans. The @After hook then fails the test if any queued
 * request was never made. getDBSourceByProject needs a list request followed by one access-info
 * request per instance, and dbSources queues them in that order.
 */
package org.bi.webbace.util.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.util.List;

import org.bi.bace.DBInfoBean;
import org.bi.webbace.bean.RestTenantBean;
import org.bi.webbace.bean.RestUserBean;
import org.bi.webbace.util.InitParamUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

public class RestfulUtilTest {
	/**
	 * Fixed at class load from the properties file; every expected URL is this prefix plus a path.
	 */
	private static final String API=InitParamUtil.CITIC_OC_REST_URL+"/ocmanager/v1/api";
	private RestTemplate template;
	private MockRestServiceServer server;

	@Before
	public void setUp() {
		template=new RestTemplate();
		// Same converter order as RestfulUtilExample, so replies are parsed by fastjson.
		template.getMessageConverters().add(0, new FastJsonHttpMessageConverter());
		// Routes every request of this template to the mock, which answers only queued
		// expectations.
		server=MockRestServiceServer.bindTo(template).build();
	}

	@After
	public void verify() {
		server.verify();
	}

	private void reply(String path, String json) {
		// By default expectations must be met in the order queued, so callers queue in the order
		// the lookup requests.
		server.expect(requestTo(API+path)).andRespond(withSuccess(json, MediaType.APPLICATION_JSON));
	}

	/** Lists instances i1, i2... of tenant t1 and answers each with its access-info document. */
	private List<DBInfoBean> dbSources(String... infos) {
		StringBuilder list=new StringBuilder("[");
		for(int i=1;i<=infos.length;i++){
			// For two infos this gives
			// [{"tenantId":"t1","instanceName":"i1"},{"tenantId":"t1","instanceName":"i2"}]; a
			// comma precedes every entry but the first.
			list.append(i>1?",":"").append("{\"tenantId\":\"t1\",\"instanceName\":\"i"+i+"\"}");
		}
		// The list is asked for under project p1, but the entries name tenant t1, so the
		// access-info URLs use t1.
		reply("/tenant/p1/service/instances", list+"]");
		for(int i=1;i<=infos.length;i++){
			// infos[i-1] answers instance i, because the names start at i1.
			reply("/tenant/t1/service/instances/i"+i+"/access/info", infos[i-1]);
		}
		return RestfulUtil.getDBSourceByProject(template, "p1");
	}

	/**
	 * The rest fragment is appended raw after the parameters object and must close what it opens,
	 * leaving only the outer brace to this method.
	 */
	private static String info(String name, String type, String instanceId, String rest) {
		return "{\"metadata\":{\"name\":\""+name+"\"},\"spec\":{\"provisioning\":{\"backingservice_name\":\""+type
				+"\",\"parameters\":{\"instance_id\":\""+instanceId+"\"}"+rest+"}";
	}

	/**
	 * String.join writes a null field as "null", so the empty slots in expected strings require
	 * empty strings. Admin time is left out because it follows the clock.
	 */
	private static String bean(DBInfoBean b) {
		return String.join("|", b.getProId(), b.getDbId(), b.getDbName(), b.getDbType(), b.getDbUrl(), b.getDbUser(),
				b.getDbPassword(), b.getDbDriver(), b.getAdminId(), b.getDbSchema(), b.getDbTableSpace());
	}

	@Test
	public void getProjectByStaffMapsTenantsInReplyOrder() {
		reply("/user/id/u1/tenants", "[{\"tenantId\":\"t1\",\"tenantName\":\"One\",\"roleId\":\"r1\"},"
				+"{\"tenantId\":\"t2\",\"tenantName\":\"Two\",\"roleId\":\"r2\"}]");
		List<RestTenantBean> list=RestfulUtil.getProjectByStaff(template, "u1");
		assertEquals(2, list.size());
		assertEquals("t1 One r1", list.get(0).getId()+" "+list.get(0).getName()+" "+list.get(0).getRoleId());
		assertEquals("t2 Two r2", list.get(1).getId()+" "+list.get(1).getName()+" "+list.get(1).getRoleId());
	}

	@Test
	public void getStaffByProjectMapsUsers() {
		reply("/tenant/p1/users", "[{\"userId\":\"u1\",\"userName\":\"Ann\"},{\"userId\":\"u2\",\"userName\":\"Bob\"}]");
		List<RestUserBean> list=RestfulUtil.getStaffByProject(template, "p1");
		assertEquals(2, list.size());
		assertEquals("u1 Ann", list.get(0).getUserID()+" "+list.get(0).getUserName());
		assertEquals("u2 Bob", list.get(1).getUserID()+" "+list.get(1).getUserName());
	}

	@Test
	public void getDBSourceByProjectBuildsConnectionInfo() {
		// PostgreSQL reads uri, username and password from provisioning credentials. Spark reads
		// host, port and name from the first binding's credentials and carries status phase Bound.
		List<DBInfoBean> list=dbSources(
				info("pg", "PostgreSQL", "id1", ",\"credentials\":{\"uri\":\"jdbc:postgresql://h:5432/d\","
						+"\"username\":\"pu\",\"password\":\"pp\"}}}"),
				info("sp", "Spark", "id2", "},\"binding\":[{\"credentials\":{\"host\":\"sh\",\"port\":\"10000\","
						+"\"name\":\"db\",\"username\":\"su\",\"password\":\"sw\"}}]},\"status\":{\"phase\":\"Bound\"}"));
		assertEquals(2, list.size());
		// After p1|id1 come the metadata name, the backingservice_name type, URL, user, password,
		// driver, the ADMIN admin id, then empty schema and tablespace.
		assertEquals("p1|id1|pg|PostgreSQL|jdbc:postgresql://h:5432/d|pu|pp|org.postgresql.Driver|ADMIN||", bean(list.get(0)));
		assertEquals("p1|id2|sp|Spark|jdbc:hive2://sh:10000/db|su|sw|org.apache.hive.jdbc.HiveDriver|ADMIN||", bean(list.get(1)));
		// Only the shape is checked, since the value comes from the current clock.
		assertTrue(list.get(0).getAdminTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void getDBSourceByProjectSkipsUnusableInstances() {
		// This binding matches the working Spark case, so only the Pending phase sets the first
		// instance apart.
		String binding=",\"binding\":[{\"credentials\":{\"host\":\"sh\",\"port\":\"1\",\"name\":\"db\",\"username\":\"su\",\"password\":\"sw\"}}]";
		List<DBInfoBean> list=dbSources(
				info("sp", "Spark", "id1", "}"+binding+"},\"status\":{\"phase\":\"Pending\"}"),
				info("rd", "Redis", "id2", ",\"credentials\":{\"uri\":\"redis://h\",\"username\":\"u\",\"password\":\"p\"}}}"),
				info("my", "Mysql", "id3", ",\"credentials\":{\"uri\":\"jdbc:mysql://h/d\",\"username\":\"u\"}}}"));
		// Each instance lacks something the working cases have: Spark is Pending rather than
		// Bound, Redis is neither PostgreSQL nor Spark, and Mysql has no password.
		assertEquals(0, list.size());
	}
}
