/*
 * RxJava map step for the init stream that saves the bean's tables without padding templates, then
 * returns it.
 */
package app.data.sync;

import com.obtetro.coloringbynumber.database.ServerBean;

import io.reactivex.functions.Function;

public final class SaveBeanMapper implements Function<ServerBean, ServerBean> {
    public static final SaveBeanMapper INSTANCE = new SaveBeanMapper();

    @Override
    public ServerBean apply(ServerBean bean) throws Exception {
        return ServerDataSync.insertServerBean(bean);
    }
}
