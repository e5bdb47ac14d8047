# BatchEdit template for job.NAME.properties, the parameters of one batch job.
be.var.threads=1
job.thread.count={be.var.threads}
be.var.rerun=false
job.rerun={be.var.rerun}
be.repeat.start.param=
be.var.param_name=
be.var.param_value=
job.param.{#}.name={be.var.param_name}
job.param.{#}.value={be.var.param_value}
be.repeat.end.param=
