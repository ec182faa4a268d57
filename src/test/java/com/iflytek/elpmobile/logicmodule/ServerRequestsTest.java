package com.iflytek.elpmobile.logicmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.iflytek.elpmobile.app.recitebook.AppDriver;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.mvc.model.ViewModel;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.dao.GradeHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.PublisherHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.VolumeHelper;
import com.iflytek.elpmobile.logicmodule.book.model.GradeInfo;
import com.iflytek.elpmobile.logicmodule.book.model.PublisherInfo;
import com.iflytek.elpmobile.logicmodule.book.model.VolumeInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.controller.UserPatternBiz;
import com.iflytek.elpmobile.logicmodule.user.dao.OnlineUserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.EnumLoginType;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import localserver.LocalServer;

/** The app's requests against the local server: category sync, resumed download, log in, register. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppDriver.boot();
        server = LocalServer.start(LocalServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categorySyncFillsGradePublisherAndVolumeTables() {
        Director.getInstance().upgradeResourceDataList();
        String app = GlobalVariables.getApplicationId();
        AppDriver.waitFor("the category tables", () -> new GradeHelper().getGrades(app).size() == 3
                && new PublisherHelper().getPublishers(app).size() == 2 && new VolumeHelper().getVolumes(app).size() == 2);

        List<String> values = new ArrayList<String>();
        for (GradeInfo g : new GradeHelper().getGrades(app)) {
            values.add(g.getCode() + g.getValue());
        }
        for (PublisherInfo p : new PublisherHelper().getPublishers(app)) {
            values.add(p.getCode() + p.getValue());
        }
        for (VolumeInfo v : new VolumeHelper().getVolumes(app)) {
            values.add(v.getCode() + v.getValue());
        }
        assertEquals("[03三年级, 04四年级, 05五年级, 01人教PEP, 02新课标版, 01上册, 02下册]", values.toString());
        assertEquals("四年级", new GradeHelper().getGradeByCode("04").getValue());
    }

    @Test
    public void downloadResumesAPartlyWrittenFileWithRange() throws Exception {
        byte[] packet = Files.readAllBytes(new File("stubs/server/data/L_030101.edp").toPath());
        File file = new File(GlobalVariables.getResourcePath(), "L_030101.edp");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(packet, 0, packet.length * 3 / 5);
        }
        List<TaskInfo> seen = new ArrayList<TaskInfo>();
        HTTPUtils.download("http://127.0.0.1:18765/files/books/L_030101.edp", file.getPath(), info -> {
            synchronized (seen) {
                seen.add(copy(info));
            }
        });
        AppDriver.waitFor("the download", () -> {
            synchronized (seen) {
                return !seen.isEmpty() && seen.get(seen.size() - 1).getStatus() == NetworkStatus.Success;
            }
        });

        assertEquals(NetworkStatus.Init, seen.get(0).getStatus());
        assertEquals(60, seen.get(0).getProcess());
        assertArrayEquals(packet, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void wrongPasswordComesBackAsTheServersMessage() {
        register("lily", "Secret123");

        UserInfo user = new UserInfo();
        StringBuilder msg = new StringBuilder();
        int rtn = new OnlineUserHelper().parseUserJson(login("lily", "wrong"), "wrong", user, msg);

        assertEquals(-3, rtn);
        assertEquals("用户名或密码错误", msg.toString());
    }

    @Test
    public void registerThenLogIn() {
        UserInfo registered = new UserInfo();
        StringBuilder msg = new StringBuilder();
        assertEquals(0, new OnlineUserHelper().parseRegisterJson(register("Tom_2", "Secret123"), msg, registered));
        assertFalse(registered.getToken().isEmpty());

        UserInfo user = new UserInfo();
        assertEquals(0, new OnlineUserHelper().parseUserJson(login("tom_2", "Secret123"), "Secret123", user, msg));
        assertEquals("tom_2", user.getUserName());
        assertEquals("tom_2@example.com", user.getEmail());
        assertFalse(user.getToken().isEmpty());
    }

    private static String register(String name, String pwd) {
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("username", name.toLowerCase());
        form.put("pwd", pwd);
        form.put("ensurepwd", pwd);
        form.put("name", "Tom");
        form.put("birthday", "2005年1月1日");
        form.put("email", name.toLowerCase() + "@example.com");
        form.put("sex", "男");
        form.put("grade", "四年级");
        Reply reply = new Reply();
        UserPatternBiz.httpRegister(new NetworkStatusControllor(2105, reply), form);
        return reply.await();
    }

    private static String login(String name, String pwd) {
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("username", name);
        form.put("password", pwd);
        Reply reply = new Reply();
        UserPatternBiz.httpLogin(EnumLoginType.Local, reply, form);
        return reply.await();
    }

    private static TaskInfo copy(TaskInfo info) {
        TaskInfo c = new TaskInfo(info.getStartTime());
        c.setStatus(info.getStatus());
        c.setProcess(info.getProcess());
        return c;
    }

    /** Takes the reply the request code hands its controller, as the account screens do. */
    private static class Reply implements IBaseController {
        private TaskInfo task;

        @Override
        public void setData(ViewModel vm) {
            task = (TaskInfo) vm.getModelData();
        }

        @Override
        public IActorResult update() {
            return null;
        }

        String await() {
            AppDriver.waitFor("the server's reply", () -> task != null);
            assertEquals(NetworkStatus.Success, task.getStatus());
            return task.getResult();
        }
    }
}
