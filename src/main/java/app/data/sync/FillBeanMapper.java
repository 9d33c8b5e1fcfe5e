/*
 * RxJava map step for the patch stream that pads templates, saves the tables and passes the same
 * bean on.
 */
package app.data.sync;

import com.obtetro.coloringbynumber.database.ServerBean;

import io.reactivex.functions.Function;

public final class FillBeanMapper implements Function<ServerBean, ServerBean> {
    public static final FillBeanMapper INSTANCE = new FillBeanMapper();

    @Override
    public ServerBean apply(ServerBean bean) throws Exception {
        return ServerDataSync.prepareServerBean(bean);
    }
}
