/*
 * Payload of a training response: page deploy data, one experiment, the training buckets and an
 * active bucket id.
 */
package com.taobao.ranger3.biz;

import com.taobao.ranger3.data.Bucket;
import com.taobao.ranger3.data.Exper;

public class TrainingResponseData implements IDataObject {
    public DeployData[] pages;
    public Exper exp;
    public Bucket[] trainingBuckets;
    public String trainingActiveBucketId;
}
