# BatchEdit template for threadpoolworker.properties, picked with -t compact: the cluster, the
# threads and the heap of a worker, and nothing else.
be.var.cluster_name=batch_cluster
worker.cluster.name={be.var.cluster_name}
be.var.threads=5
worker.pool.1.threads={be.var.threads}
be.var.minheap=512m
worker.jvm.minheap={be.var.minheap}
be.var.maxheap=1024m
worker.jvm.maxheap={be.var.maxheap}
