/*
 * Collects a sync ACCS response. AccsTask writes the headers, body bytes and final code into it
 * from its callbacks. onFinish then releases a one-shot latch that the timed get waits on before
 * it builds a NetworkResponse.
 */
package anetwork.channel.accs;

import anetwork.channel.Response;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.entity.Result;
import anetwork.channel.statist.StatisticData;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncAccsTaskFuture implements Future<Response>{
    private ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
    private boolean isCanceled;
    private boolean isDone;
    /**
     * Count of one, released by onFinish; any later call leaves it at zero.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private Result result = new Result();
    private AccsTask accsTask;
    private StatisticData statisticData;

    public SyncAccsTaskFuture(AccsTask accsTask) {
        this.accsTask = accsTask;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        accsTask.onFinish(-5);
        isCanceled = true;
        return true;
    }

    @Override
    public boolean isCancelled() {
        return isCanceled;
    }

    @Override
    public boolean isDone() {
        return isDone;
    }

    @Override
    public Response get() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Response get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The result of await is not checked, so after the timeout the response is built from
        // whatever code, headers and bytes have been written so far.
        countDownLatch.await(timeout, unit);

        NetworkResponse rlt = new NetworkResponse(result.httpCode, bos.toByteArray(), result.header);
        rlt.setStatisticData(statisticData);

        return rlt;
    }

    public void setHttpCode(int httpCode) {
        result.httpCode = httpCode;
    }

    public void setHeader(Map<String, List<String>> header) {
        result.header = header;
    }

    /**
     * Called for each plain chunk and, for a gzip response, once with the whole unzipped body.
     */
    public void writeData(byte[] data, int length) {
        bos.write(data, 0, length);
    }

    public void onFinish(StatisticData statisticData) {
        // Statistics are stored before the latch opens, so get sees them once it returns.
        this.statisticData = statisticData;
        isDone = true;
        countDownLatch.countDown();
    }
}
