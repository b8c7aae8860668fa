package com.miritor.passionet.commonsdk.dbtable;

/**
 * Description：贴子精选附件表 (rows linked to their post by posttable_id); the same columns as AttachmentTable
 */
public class CoolAttachmentTable extends AttachmentTable {
}
